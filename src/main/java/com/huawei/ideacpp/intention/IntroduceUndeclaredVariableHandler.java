/*
 * Reuses the introduce-variable refactoring to declare a variable that is used but not declared.
 * invoke sets up an IntroduceOperation in which the undeclared reference is the element, the
 * initializer and the only occurrence, then runs performIntroduce. The overridden hooks supply the
 * name from the reference, no explicit type and a fixed placeholder initializer. They also finish
 * with a template that puts "auto" on the specifiers and blanks the initializer for the user to
 * fill in. Refactoring failures are shown to the user as an error message.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.mixin.CPPSimpleDeclarationMixin;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.refactoring.introduce.IntroduceOperation;
import com.huawei.ideacpp.refactoring.introduce.variable.CPPIntroduceVariableHandler;
import com.huawei.ideacpp.refactoring.introduce.variable.CPPRefactoringException;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class IntroduceUndeclaredVariableHandler extends CPPIntroduceVariableHandler {
    /**
     * The undeclared reference that the new declaration is made for.
     */
    private CPPNamedElement variable;

    public IntroduceUndeclaredVariableHandler(CPPNamedElement variable) {
        super();
        this.variable = variable;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile currentFile, DataContext dataContext) {
        try {
            IntroduceOperation operation = new IntroduceOperation(project, editor, currentFile);
            operation.setElement(variable);
            // The reference doubles as the initializer expression; the final template blanks that
            // expression.
            operation.setInitializer(variable);
            // The reference is the only occurrence, and replaceAll makes sure it is the one
            // replaced.
            operation.setOccurrences(new PsiElement[]{variable});
            operation.setReplaceAll(true);

            performIntroduce(operation);
        } catch (CPPRefactoringException e) {
            // Refactoring failures are reported in the editor instead of propagating.
            showErrorMessage(project, editor, e.getMessage());
        }
    }

    @Override
    protected final String getPlaceholderInitializer(IntroduceOperation operation) {
        // The same fixed placeholder is returned for every operation.
        return "PLACEHOLDER_TEXT_FOR_UNDECLARED_VARIABLE_INITIALIZER";
    }

    @Override
    protected void setupName(IntroduceOperation operation) {
        // The simple name of the reference is reused so that the declaration matches the existing
        // use.
        operation.setName(variable.getCPPName().getSimpleName());
    }

    @Override
    protected final CPPType getDeclaredType(IntroduceOperation operation) {
        // No explicit type is supplied; the template below puts "auto" in the specifiers.
        return null;
    }

    @Override
    protected final void replaceWithAutoTemplate(IntroduceOperation operation, CPPSimpleDeclarationMixin declaration) {
        WriteCommandAction.runWriteCommandAction(operation.getProject(), () -> {
            TemplateBuilder templateBuilder = TemplateBuilderFactory.getInstance().createTemplateBuilder(declaration);
            // The specifiers become a template segment that defaults to "auto".
            templateBuilder.replaceElement(declaration.getDeclarationSpecifiers(), "auto");
            CPPInitDeclaratorList adl = declaration.getInitDeclaratorList();
            assert adl != null;
            // The asserts assume the declaration has an init-declarator with an initializer; that
            // first expression becomes an empty segment for the user to type.
            CPPExpression expression = adl.getInitDeclaratorList().get(0).getExpression();
            assert expression != null;
            templateBuilder.replaceElement(expression, "");
            // The second argument, from the editor's in-place rename setting, decides how the
            // template runs.
            templateBuilder.run(operation.getEditor(), operation.getEditor().getSettings().isVariableInplaceRenameEnabled());
        });
    }
}
