/*
 * Appends an override specifier to a class member declarator. The factory parses a throwaway
 * class-level declaration, "void foo() override;", and its last child is copied onto the end of
 * the target declarator. A whitespace element is then placed in front of the copy, so "void f()
 * const" becomes "void f() const override".
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class IntroduceOverrideSpecifier implements IntentionAction {
    private final CPPStructDeclarator declarator;

    public IntroduceOverrideSpecifier(CPPStructDeclarator declarator) {
        this.declarator = declarator;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Add 'override' specifier";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Add 'override' specifier";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Offered unconditionally; no check is made here that the member overrides anything.
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // The dummy declaration exists only so that its last child, taken as the override token,
        // can be harvested.
        CPPStructDeclarator def = CPPElementFactory.produceClassLevel(declarator, "void foo() override;", CPPStructDeclarator.class);
        PsiElement last = def.getLastChild();
        // addAfter returns the inserted copy, which then serves as the anchor for the separating
        // whitespace.
        PsiElement override = declarator.addAfter(last, declarator.getLastChild());
        PsiWhiteSpace newWhiteSpace = CPPElementFactory.createWhiteSpace(declarator);
        // Without this whitespace the token would run straight onto the preceding text.
        declarator.addBefore(newWhiteSpace, override);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
