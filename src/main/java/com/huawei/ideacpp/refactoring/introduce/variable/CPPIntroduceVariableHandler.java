package com.huawei.ideacpp.refactoring.introduce.variable;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.mixin.CPPSimpleDeclarationMixin;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.refactoring.introduce.IntroduceOperation;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Base of the C/C++ "introduce variable" refactorings: declares a new local variable before the
 * statement that holds the first replaced occurrence, and replaces the occurrences with its name.
 * Subclasses choose the name, the type and the initializer text.
 */
public abstract class CPPIntroduceVariableHandler implements RefactoringActionHandler {
    private static final String REFACTORING_NAME = "Introduce Variable";

    @Override
    public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
        // Introducing a variable works on an editor only.
    }

    /**
     * Declares the variable and replaces the occurrences: all of them when the operation says so,
     * else only the operation's element. Without a declared type, the declaration gets an "auto"
     * template through replaceWithAutoTemplate.
     *
     * @throws CPPRefactoringException where the element is not inside a block or the declaration
     *         can't be built
     */
    protected void performIntroduce(IntroduceOperation operation) throws CPPRefactoringException {
        setupName(operation);
        String name = operation.getName();
        if (name == null || name.isEmpty()) {
            throw new CPPRefactoringException("No name for the new variable");
        }
        PsiElement anchor = operation.isReplaceAll()
                ? findAnchorForAll(operation.getElement(), operation.getOccurrences())
                : findAnchorStatement(operation.getElement());
        if (anchor == null) {
            throw new CPPRefactoringException("A variable can only be introduced inside a block");
        }
        CPPType type = getDeclaredType(operation);
        String initializer = getPlaceholderInitializer(operation);
        if (initializer == null) {
            initializer = operation.getInitializer() == null ? "" : operation.getInitializer().getText();
        }
        String text = (type != null ? type.toString() : "auto") + " " + name + " = " + initializer + ";";
        CPPSimpleDeclarationMixin declaration = CPPElementFactory.produceStatement(anchor, text, CPPSimpleDeclarationMixin.class);
        if (declaration == null) {
            throw new CPPRefactoringException("Cannot declare " + text);
        }
        AtomicReference<CPPSimpleDeclarationMixin> added = new AtomicReference<>();
        WriteCommandAction.runWriteCommandAction(operation.getProject(), () -> {
            PsiElement[] targets = operation.isReplaceAll() ? operation.getOccurrences() : new PsiElement[]{operation.getElement()};
            for (PsiElement occurrence : targets) {
                CPPIdExpression reference = CPPElementFactory.createIdExpression(occurrence, name);
                if (occurrence != null && occurrence.isValid() && reference != null) {
                    occurrence.replace(reference);
                }
            }
            added.set((CPPSimpleDeclarationMixin) anchor.getParent().addBefore(declaration, anchor));
        });
        if (type == null && added.get() != null) {
            replaceWithAutoTemplate(operation, added.get());
        }
    }

    /**
     * The statement directly inside a block that holds the element, or null outside any block.
     */
    private static PsiElement findAnchorStatement(PsiElement element) {
        PsiElement current = element;
        while (current != null && !(current.getParent() instanceof CPPCompoundStatement)) {
            current = current.getParent();
        }
        return current;
    }

    /**
     * The statement directly inside a block holding all occurrences that holds the first of them.
     */
    private static PsiElement findAnchorForAll(PsiElement element, PsiElement[] occurrences) {
        PsiElement first = element;
        PsiElement common = element;
        for (PsiElement occurrence : occurrences) {
            if (occurrence == null || common == null) {
                continue;
            }
            common = PsiTreeUtil.findCommonParent(common, occurrence);
            if (occurrence.getTextRange().getStartOffset() < first.getTextRange().getStartOffset()) {
                first = occurrence;
            }
        }
        PsiElement current = first;
        while (current != null && !(common != null && current.getParent() instanceof CPPCompoundStatement
                && PsiTreeUtil.isAncestor(current.getParent(), common, false))) {
            current = current.getParent();
        }
        return current;
    }

    protected void showErrorMessage(Project project, Editor editor, String message) {
        CommonRefactoringUtil.showErrorHint(project, editor, message, REFACTORING_NAME, null);
    }

    /**
     * The initializer text of the new declaration; null takes the operation's initializer text.
     */
    protected abstract String getPlaceholderInitializer(IntroduceOperation operation);

    /**
     * Sets the operation's name.
     */
    protected abstract void setupName(IntroduceOperation operation);

    /**
     * The type to declare; null declares the variable "auto".
     */
    protected abstract CPPType getDeclaredType(IntroduceOperation operation);

    /**
     * Lets the user fill in the type and initializer of a declaration made without a type.
     */
    protected abstract void replaceWithAutoTemplate(IntroduceOperation operation, CPPSimpleDeclarationMixin declaration);
}
