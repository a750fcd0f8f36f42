/*
 * Offers a quick fix that inserts a placeholder argument into a call's argument list at a chosen
 * zero-based position. invoke rebuilds the argument text with the placeholder spliced in and
 * replaces the old list with a freshly produced one. It then commits the document and starts a
 * live template over the inserted argument so the user can type over it. The placeholder is NULL
 * in C files and nullptr otherwise, and the same text seeds the template.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.StringJoiner;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddArgHole implements IntentionAction {
  /**
   * Zero-based slot for the new argument; the menu text shows it one-based, so index 0 reads
   * "position 1".
   */
  private final int index;
  private final CPPArgumentList argumentList;

  public AddArgHole(int atIdx, CPPArgumentList argumentList) {
    this.index = atIdx;
    this.argumentList = argumentList;
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getText() {
    return "Add an argument at position " + (index + 1);
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    return "Add argument";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor,
      PsiFile file) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file)
      throws IncorrectOperationException {
    StringJoiner argText = new StringJoiner(", ");

    PsiElement[] children = argumentList.getChildren();
    // The loop runs one step past the last child so that an index equal to the child count appends
    // at the end; with children a, b and index 1 the text is "a, NULL, b", and with index 2 it is
    // "a, b, NULL".
    for (int i = 0; i <= children.length; i++) {
      if (i == index) {
        argText.add(getArgumentText());
      }
      if (i != children.length) {
        argText.add(children[i].getText());
      }
    }
    PsiElement newArgList;
    // replace returns the element now in the tree, and every later step works on it rather than on
    // the stale argumentList field.
    if ((newArgList = argumentList.replace(
        CPPElementFactory.produceArgumentList(argumentList, argText.toString())))
        == null) {
      return;
    }
    // make sure the new arg list looks good
    if (newArgList.getChildren().length < index) {
      return;
    }

    Document document;
    if ((document = FileDocumentManager.getInstance()
        .getDocument(file.getVirtualFile())) == null) {
      return;
    }

    // Postponed PSI changes are flushed and the document committed so the template builder sees
    // the new list in the document.
    PsiDocumentManager documentManager;
    (documentManager = PsiDocumentManager.getInstance(project))
        .doPostponedOperationsAndUnblockDocument(document);
    documentManager.commitDocument(document);

    // The child at index becomes an editable template segment prefilled with the placeholder; run
    // starts it inline when in-place rename is enabled.
    TemplateBuilder builder;
    (builder = TemplateBuilderFactory.getInstance().createTemplateBuilder(
        newArgList)).replaceElement(newArgList.getChildren()[index],
        getArgumentText());
    builder.run(editor, editor.getSettings().isVariableInplaceRenameEnabled());
  }

  private String getArgumentText() {
    return (argumentList.getContainingFile().getLanguage()
        .is(CLanguage.INSTANCE)) ? "NULL" : "nullptr";
  }

  /**
   * Returning true makes the platform run invoke inside a write action, which the PSI replace
   * needs.
   */
  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
