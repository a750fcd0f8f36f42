/*
 * An intention that declares an empty struct, class, enum or union with a given name, ahead of the
 * code that needs it. The four static factories fix the keyword. invoke builds the declaration
 * text, wrapping it in a typedef for C files, and parses it through the element factory. It then
 * asks getAnchor where to put it and inserts it before that anchor in one write command, then
 * reformats the surrounding parent.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IntroduceStructOrEnum implements IntentionAction {
    /**
     * One of the four keywords chosen by the factories.
     */
    private String type;
    private String name;
    /**
     * The element where the fix was requested; it decides the language and the insertion point.
     */
    private PsiElement element;

    /**
     * Private, so type only ever holds one of the four factory keywords.
     */
    private IntroduceStructOrEnum(String type, String name, PsiElement element) {
        this.type = type;
        this.name = name;
        this.element = element;
    }

    public static IntroduceStructOrEnum newStruct(String name, PsiElement element) {
        return new IntroduceStructOrEnum("struct", name, element);
    }

    public static IntroduceStructOrEnum newClass(String name, PsiElement element) {
        return new IntroduceStructOrEnum("class", name, element);
    }

    public static IntroduceStructOrEnum newEnum(String name, PsiElement element) {
        return new IntroduceStructOrEnum("enum", name, element);
    }

    public static IntroduceStructOrEnum newUnion(String name, PsiElement element) {
        return new IntroduceStructOrEnum("union", name, element);
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Introduce " + type + " " + name;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Introduce " + type;
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // In C a tag name is not usable alone, so the declaration is wrapped in a typedef. For
        // type struct and name Foo, C gives "typedef struct Foo {} Foo;" and C++ gives "struct Foo
        // {};".
        boolean shouldTypedef = element.getContainingFile().getLanguage() instanceof CLanguage;
        String code = type + " " + this.name + " {}";
        if (shouldTypedef) {
            code = "typedef " + code + " " + this.name;
        }
        code += ";";
        // Parsing happens before the anchor check; if no anchor is found, the parsed element is
        // discarded.
        final PsiElement decl = CPPElementFactory.produceTopLevel(element, code, PsiElement.class);

        PsiElement anchor = getAnchor();
        // The fix ends with only a logged warning, leaving the file unchanged.
        if (anchor == null) {
            Logger.getInstance(IntroduceStructOrEnum.class).warn("Could not detect code anchor for current code");
            return;
        }
        // Insertion, unblocking and reformatting run as one undoable write command.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            PsiElement ourParent = anchor.getParent();
            assert ourParent != null;
            ourParent.addBefore(decl, anchor);
            // The PSI change leaves the document with postponed operations, which must be flushed
            // and the document unblocked before the reformat can edit it.
            PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
            // The whole parent is reformatted, not just the new declaration, so the spacing around
            // the insertion point is fixed too.
            CodeStyleManager.getInstance(project).reformat(ourParent);
        });
    }

    /**
     * Picks the element the new type is inserted before: the enclosing class for inline member
     * functions, the function for free functions, and otherwise the ancestor that sits directly in
     * a namespace or the file. Returns null if none is found.
     */
    @Nullable
    private PsiElement getAnchor() {
        // If current element is in function, this means we can to put this new class on top of the method where this element is declared
        CPPFunctionDefinition function = PsiTreeUtil.getParentOfType(element, CPPFunctionDefinition.class);
        // when the current element is in function
        if (function != null) {
            CPPStructSpecifier clazz = PsiTreeUtil.getParentOfType(function, CPPStructSpecifier.class);
            // check, that the function is located in the class (inline impl)
            if (clazz != null) {
                return clazz;
            }
            // simple function
            return function;
        }
        // Check that code structure is a
        // - Namespace->Element etc
        // - File->Element etc
        PsiElement temp = element;
        // The walk climbs from the element itself. For an element inside a file-scope variable
        // initializer, the whole declaration is returned; reaching the root without a namespace or
        // file parent ends with null.
        while (temp != null) {
            PsiElement parent = temp.getParent();
            if (parent instanceof CPPNamespaceDefinition || parent instanceof CPPFile) {
                return temp;
            }
            temp = parent;
        }
        return null;
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
