/*
 * Typed PSI view of a declaration node that is also a named, symbolic element declaring into the
 * current scope. It exposes required declaration specifiers, an optional direct or pointer
 * declarator, an optional initializer given as either a braced list or an expression, and an
 * optional id expression.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPConditionDeclaration extends CPPPsiElement, SimplishDeclarator, CPPNamedElement, CurrentScopeSymbolDeclarator, SymbolicElement, PsiNamedElement {

  @Nullable
  public CPPBracedInitList getBracedInitList();

  /**
   * Of all the children here, only the specifiers are declared non-null; callers must null-check
   * every other getter.
   */
  @NotNull
  public CPPDeclarationSpecifiers getDeclarationSpecifiers();

  @Nullable
  public CPPDirectDeclarator getDirectDeclarator();

  @Nullable
  public CPPExpression getExpression();

  @Nullable
  public CPPPointerDeclarator getPointerDeclarator();

  @Nullable
  CPPIdExpression getIdExpression();

}
