/*
 * Resolves and completes names in struct specifiers, restricting both lookup and completion to
 * struct-kind symbols. Its multiResolve replaces the base version, so the base's two-candidate
 * struct filtering does not apply here. Resolution walks scopes from the parent, but completion
 * walks from the specifier itself. getCPPName returns the full name without splitting off template
 * arguments.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CIdExpressionVariantsCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPStructSpecifierReference extends CPPUnqualifiedReference<CPPStructSpecifier> {
  public CPPStructSpecifierReference(
      @NotNull CPPStructSpecifier element) {
    // The reference spans the specifier's entire text.
    super(element, new TextRange(0, element.getTextLength()));
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    CPPName cppName = myElement.getCPPName();
    if (cppName == null) {
      return ResolveResult.EMPTY_ARRAY;
    }
    // The collector matches only symbols of struct kind.
    CIdExpressionResolveCollector cIdExpressionResolveCollector = new CIdExpressionResolveCollector(cppName,
        SymbolCollector.NameKind.STRUCT);
    // lookup starts at the parent so the specifier does not resolve to itself
    ScopeWalker.walkScopes((CPPPsiElement) myElement.getParent(), cIdExpressionResolveCollector);
    // Every collected symbol becomes a result, in collector order, with no deduplication or
    // filtering.
    return cIdExpressionResolveCollector.getResolution().stream()
        .map(symbol -> new PsiElementResolveResult(symbol.getPsi()))
        .toArray(ResolveResult[]::new);
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    // Completion proposes only struct-kind names visible from the specifier's position.
    CIdExpressionVariantsCollector cIdExpressionVariantsCollector = new CIdExpressionVariantsCollector(
        myElement, SymbolCollector.NameKind.STRUCT);
    ScopeWalker.walkScopes(myElement, cIdExpressionVariantsCollector);
    return cIdExpressionVariantsCollector.getVariants();
  }

  @Override
  @Nullable
  protected CPPName getCPPName() {
    return myElement.getCPPName();
  }
}
