/*
 * Adds a `virtual` function specifier to the front of a member declaration's specifier list. The
 * action holds the specifier list to edit and the enclosing struct declaration, and getText names
 * the enclosing class when it has a name. invoke parses a class-level snippet only to obtain a
 * `virtual` specifier element. It inserts that element ahead of the first existing specifier, then
 * inserts a whitespace element after it. Last, it unblocks the document and reformats the
 * declaration.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class IntroduceVirtualSpecifier implements IntentionAction {

  /**
   * Specifier list that receives the new `virtual` element as its first child.
   */
  private final CPPDeclarationSpecifiers specifiers;

  /**
   * Used as the parse context for factory-made elements, to find the enclosing class for the
   * action text, and as the reformat target.
   */
  private final CPPStructDeclaration     declaration;

  public IntroduceVirtualSpecifier(CPPDeclarationSpecifiers specifiers,
                                   CPPStructDeclaration declaration) {
    this.specifiers = specifiers;
    this.declaration = declaration;
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getText() {
    CPPStructSpecifier specifier;
    // Falls back to the generic text when no enclosing struct specifier exists or it has no name,
    // as with an anonymous struct.
    if ((specifier =
         PsiTreeUtil.getParentOfType(this.declaration, CPPStructSpecifier.class)) != null
        && specifier.getCPPName() != null) {
      return "Add 'virtual' specifier on declaration in class "
             + specifier.getCPPName().getSimpleName();
    } else {
      return "Add 'virtual' specifier on method declaration in base class";
    }
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Add 'virtual' specifier on method declaration in base class";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file)
      throws IncorrectOperationException {
    // The name and signature in the snippet are discarded; only the CPPFunctionSpecifier parsed
    // from it is used.
    CPPFunctionSpecifier functionSpecifier = CPPElementFactory
      .produceClassLevel(this.declaration, "virtual void foo()", CPPFunctionSpecifier.class);
    // addBefore returns the inserted element, which then anchors the whitespace, so "int f();"
    // becomes "virtual int f();" rather than "virtualint f();".
    PsiElement before = this.specifiers.addBefore(functionSpecifier, this.specifiers.getFirstChild());
    PsiWhiteSpace ingredient = CPPElementFactory.createWhiteSpace(this.declaration);
    this.specifiers.addAfter(ingredient, before);

    // PSI edits can leave the document blocked with postponed operations, so it is synced and
    // unblocked before the reformat runs.
    PsiDocumentManager.getInstance(project)
                      .doPostponedOperationsAndUnblockDocument(editor.getDocument());
    CodeStyleManager.getInstance(project).reformat(this.declaration);
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }

}
