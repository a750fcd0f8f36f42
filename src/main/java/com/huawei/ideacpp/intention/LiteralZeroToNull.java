/*
 * Replaces an integer literal 0 with a null-pointer spelling: the identifier NULL in C files and
 * the literal nullptr otherwise. createForElement is the entry point. It takes the value side of a
 * cast, an initializing declarator or a two-operand assignment, and createForZeroConstant builds
 * the action only when that value is an integer constant equal to 0. The language test reads the
 * constant's own containing file, so the action text and the replacement always agree. Both
 * replacement elements are built once in static fields and shared by every instance.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPIntegerConstant;
import com.huawei.ideacpp.psi.CPPPointerLiteral;
import com.huawei.ideacpp.psi.mixin.CPPIntegerConstantMixin;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "nullptr" для Plus Plus и "NULL" для C
 */
public class LiteralZeroToNull implements IntentionAction {

  /**
   * Built without a context element when the class loads; invoke passes this same element to
   * replace in every C file.
   */
  private static PsiElement nullIdentifier = CPPElementFactory.createIdExpression(null,"NULL");
  private static PsiElement nullptrLiteral = CPPElementFactory.produceExpression(null,"nullptr", CPPPointerLiteral.class);

  private final CPPIntegerConstant constant;

  public LiteralZeroToNull(CPPIntegerConstant element) {
    constant = element;
  }

  /**
   * Only a file whose language is CLanguage counts as C; every other language, including C++, gets
   * nullptr.
   */
  private boolean isCLanguage(){
   return  constant.getContainingFile().getLanguage().is(CLanguage.INSTANCE);
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getText() {
    return "Change to " + (isCLanguage() ? "NULL" : "nullptr");
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return  "Change to " + (isCLanguage() ? "NULL" : "nullptr");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    PsiElement newEl = null;
    if (isCLanguage()) {
      newEl = nullIdentifier;
    } else {
      newEl = nullptrLiteral;
    }

    // If the factory produced no element, the constant is left unchanged.
    if (newEl!=null) {
      constant.replace(newEl);
    }
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }

  @Nullable
  public static IntentionAction createForElement(PsiElement element) {
    if (element instanceof CastExpression) {
      return createForZeroConstant(((CastExpression) element).getExpression());
    } else if (element instanceof CPPInitDeclarator) {
      return createForZeroConstant(((CPPInitDeclarator) element).getExpression());
    } else if (element instanceof CPPAssignExpression) {
      // Index 1 is the right-hand side, so "p = 0" yields an action; any child count other than 2
      // yields none.
      List<CPPExpression> children = ((CPPAssignExpression) element).getExpressionList();
      if (children.size() == 2) {
        return createForZeroConstant(children.get(1));
      }
    }
    return null;
  }

  private static IntentionAction createForZeroConstant(PsiElement element) {
    // equals is false for a null number and for any value that is not an Integer 0, so "x = 0"
    // gives an action while "x = 1" returns null.
    if (element instanceof CPPIntegerConstant &&
        Integer.valueOf(0).equals(((CPPIntegerConstantMixin) element).getNumber())) {
      return new LiteralZeroToNull((CPPIntegerConstant) element);
    }
    return null;
  }

}
