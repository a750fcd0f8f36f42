/*
 * Adds `virtual` to a base-class method and `override` to the method that hides it. Both keywords
 * come from throwaway class-level snippets parsed by the element factory. The `virtual` specifier
 * goes first in the base method's specifier list, with whitespace after it. The `override` element
 * is appended after the derived declarator's last child, with whitespace before it. The two edits
 * touch separate elements and both happen in one invoke call.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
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

public class MakeMethodVirtual implements IntentionAction {

    /**
     * Derived-class declarator that gets `override` appended; also the parse context for its
     * snippet.
     */
    private final CPPStructDeclarator                            method;
    /**
     * Base-class declarator, used only as the parse context for the `virtual` snippet and its
     * whitespace.
     */
    private final CPPStructDeclarator                            baseMethod;
    /**
     * Specifier list of the base method; its first child is the anchor for the new `virtual`
     * element.
     */
    private final CPPDeclarationSpecifiers baseMethodSpecifiers;

    public MakeMethodVirtual(CPPStructDeclarator method,
                             CPPStructDeclarator baseMethod,
                             CPPDeclarationSpecifiers baseMethodSpecifiers) {
        this.method = method;
        this.baseMethod = baseMethod;
        this.baseMethodSpecifiers = baseMethodSpecifiers;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Make base method virtual and this method 'override'";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Make base method virtual and this method 'override'";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // Only the CPPFunctionSpecifier is taken from the snippet; its name and signature are
        // discarded.
        CPPFunctionSpecifier functionSpecifier = CPPElementFactory
                .produceClassLevel(this.baseMethod, "virtual void foo()", CPPFunctionSpecifier.class);
        PsiWhiteSpace ingredient = CPPElementFactory.createWhiteSpace(this.baseMethod);
        // The returned inserted element anchors the whitespace, so "int f();" reads "virtual int
        // f();".
        PsiElement before = this.baseMethodSpecifiers.addBefore(functionSpecifier, this.baseMethodSpecifiers.getFirstChild());
        this.baseMethodSpecifiers.addAfter(ingredient, before);
        // The last child of this parsed declarator is taken as the `override` element. Appending
        // it after the method's last child turns "void f()" into "void f() override".
        CPPStructDeclarator methodCopy = CPPElementFactory
                .produceClassLevel(this.method, "void foo() override;", CPPStructDeclarator.class);
        PsiElement overrideElement = methodCopy.getLastChild();
        before = this.method.addAfter(overrideElement, this.method.getLastChild());
        // Placed before the appended element so the result is not "void f()override".
        ingredient = CPPElementFactory.createWhiteSpace(this.method);
        this.method.addBefore(ingredient, before);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }

}
