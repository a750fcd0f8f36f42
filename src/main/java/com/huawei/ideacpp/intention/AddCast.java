/*
 * Wraps one expression in a static cast to a given type. invoke replaces the element with a cast
 * expression that the factory builds from the type's text and the element's own source text; once
 * constructed, the fix is always offered.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddCast implements IntentionAction {
  @NotNull
  private final PsiElement element;
  @NotNull
  private final CPPType type;

  public AddCast(@NotNull PsiElement element, @NotNull  CPPType type) {
    this.element = element;
    this.type = type;
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getText() {
    return "Cast the value";
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    return "Add cast";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor,
      PsiFile file) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor,
      PsiFile file) throws IncorrectOperationException {
    // The factory receives the type text and the original expression text, for example "double"
    // and "x", and replace swaps the result in place of the element.
    element.replace(CPPElementFactory
        .produceStaticCast(element, type.toString(), element.getText()));
  }

  @Override
  public boolean startInWriteAction() {
    // True makes the platform run invoke inside a write action, which the replace requires.
    return true;
  }
}
