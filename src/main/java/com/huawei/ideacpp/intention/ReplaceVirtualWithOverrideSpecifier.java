/*
 * Quick fix that turns a member function marked 'virtual' into one marked 'override'. invoke runs
 * in a write action, as startInWriteAction asks, and deletes the stored 'virtual' specifier. It
 * then appends an 'override' token, copied from a parsed throwaway declaration, to the end of the
 * declarator. Finally it commits the PSI edits to the document and reformats the whole struct
 * declaration.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Fix an override of virtual function.
 * Replace 'virtual' with 'override'.
 */
public class ReplaceVirtualWithOverrideSpecifier implements IntentionAction {

    //CPPStructDeclaration reformatted after the change.
    private final CPPStructDeclaration declaration;

    //CPPStructDeclarator that receives the 'override' specifier.
    private final CPPStructDeclarator declarator;

    //The 'virtual' CPPFunctionSpecifier to remove.
    private final CPPFunctionSpecifier virtualSpecifier;

    public ReplaceVirtualWithOverrideSpecifier(CPPStructDeclaration declaration, CPPStructDeclarator declarator, CPPFunctionSpecifier virtualSpecifier) {
        this.declaration = declaration;
        this.declarator = declarator;
        this.virtualSpecifier = virtualSpecifier;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Replace 'virtual' with 'override'";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Replace 'virtual' with 'override'";
    }

    /**
     * Makes no check of its own, so the fix is offered wherever it has been constructed.
     */
    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        virtualSpecifier.delete();

        // Parsing a dummy member declaration in class context yields a real 'override' element;
        // its name and return type are thrown away.
        CPPStructDeclarator overrideDeclarator = CPPElementFactory.produceClassLevel(declarator, "void foo() override;", CPPStructDeclarator.class);
        PsiElement overrideSpecifier = overrideDeclarator.getLastChild();
        // The copy lands after the declarator's current last child, so 'f(int x)' becomes 'f(int
        // x)override'. The returned inserted element then anchors the space added next, giving
        // 'f(int x) override'.
        PsiElement added = declarator.addAfter(overrideSpecifier, declarator.getLastChild());
        PsiWhiteSpace space = CPPElementFactory.produceTopLevel(declarator, " ", PsiWhiteSpace.class);
        declarator.addBefore(space, added);

        //Update PSI.
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
        //Format code.
        CodeStyleManager.getInstance(project).reformat(declaration);
    }

    /**
     * PSI may only be changed inside a write action, which this requests for invoke.
     */
    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
