/*
 * Offers one fix that wraps several call arguments in static casts at once, as a way to match an
 * overload. elements and casts are parallel lists, and a null cast leaves that argument unchanged.
 * getText renders an HTML label of every argument, isAvailable requires equal list sizes and at
 * least one non-null cast, and invoke replaces each cast argument with a cast expression built
 * from its own text.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddArgumentCasts implements IntentionAction {
  /**
   * Arguments in call order; getText casts each to CPPPsiElement, so entries must be of that type.
   */
  private final List<PsiElement> elements;
  private final List<CPPType> casts;

  public AddArgumentCasts(List<PsiElement> elements, List<CPPType> casts) {
    this.elements = elements;
    this.casts = casts;
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getText() {
    StringJoiner text = new StringJoiner(", ", "<html>Add casts for ",
        "</html>");
    // The loop is bounded by casts, so elements must hold at least as many entries for getText to
    // succeed.
    for (int i = 0; i < casts.size(); i++) {
      CPPPsiElement element;
      CPPType type = ((element = (CPPPsiElement) elements.get(i)))
          .getType();
      if (casts.get(i) != null) {
        // With argument types A and B and casts C and null, the entries read "<strike>A</strike>
        // <b>C</b>" and "B"; an uncast argument of unknown type shows "?".
        text.add(
            ((type) != null ? "<strike>" + type.toString() + "</strike> " : "")
                + "<b>" + casts.get(i).toString() + "</b>");
      } else {// the case where there is no cast
        text.add((type == null) ? "?" : type.toString());
      }
    }
    return StringUtil.capitalize(text.toString());
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    return "Add casts for overload";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return elements.size() == casts.size() && ContainerUtil.exists(casts, Objects::nonNull);
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws
          IncorrectOperationException {
    for (int i = 0; i < elements.size(); i++) {
      PsiElement element = elements.get(i);
      CPPType cast;
      // Null positions are skipped; others are replaced by a cast built from the argument's
      // original source text.
      if ((cast = casts.get(i)) != null) {
        element.replace(
            CPPElementFactory.produceStaticCast(element, cast.toString(),
                element.getText()));
      }
    }
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
