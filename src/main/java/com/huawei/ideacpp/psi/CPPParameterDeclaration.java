/*
 * Declares the PSI view of one function parameter: its declaration specifiers, which are never
 * null, with an optional declarator and default value. Its declarator getters narrow the
 * SimplishDeclarator contract, and it is a named, scope-level symbol declarator.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public  interface CPPParameterDeclaration extends CPPPsiElement, SimplishDeclarator, CurrentScopeSymbolDeclarator, PsiNamedElement {

  @Override
  @Nullable CPPAbstractDeclarator getAbstractDeclarator();

  @Nullable CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable CPPBracedInitList getBracedInitList();

  /**
   * Non-null, because a parameter always has specifiers even when the declarator is absent.
   */
  @Override
  @NotNull CPPDeclarationSpecifiers getDeclarationSpecifiers();

  @Override
  @Nullable CPPDirectDeclarator getDirectDeclarator();

  /**
   * Holds a default argument given as an expression; a braced default comes through
   * getBracedInitList instead.
   */
  @Nullable CPPExpression getExpression();

  @Override
  @Nullable CPPPointerDeclarator getPointerDeclarator();

}
