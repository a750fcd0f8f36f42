/*
 * Serves as the base for hard, multi-target references to unqualified names. A subclass supplies
 * the name through getCPPName and may narrow the symbol kind through getNameKind. multiResolve
 * walks scopes outward from the element with a resolve collector and wraps each found symbol's PSI
 * as a result. getVariants walks with a variants collector to produce completion items.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CIdExpressionVariantsCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPUnqualifiedReference<T extends CPPPsiElement> extends PsiReferenceBase.Poly<T> {
  CPPUnqualifiedReference(@NotNull T element,
      TextRange rangeInElement) {
    // The final argument marks the reference as not soft, so an unresolved name counts as an
    // error.
    super(element, rangeInElement, false);
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    CPPName cppName = getCPPName();
    // With no name there is nothing to look up, and the scope walk is skipped.
    if (cppName == null) {
      return ResolveResult.EMPTY_ARRAY;
    }

    List<ISymbol> resolution;
    CIdExpressionResolveCollector cIdExpressionResolveCollector = new CIdExpressionResolveCollector(
        cppName,
        getNameKind());

    ScopeWalker.walkScopes(myElement, cIdExpressionResolveCollector);
    resolution = cIdExpressionResolveCollector.getResolution();

    ResolveResult[] resolveResults;
    // Example: the candidates [struct S, typedef S] reduce to the typedef alone. Two structs, two
    // non-structs, or three or more candidates are all returned unchanged.
    if (resolution.size() >= 2) {
      // with exactly two candidates of which one is a struct specifier, keep only the other one
      if (resolution.size() == 2) {
        if (isStructSymbol(resolution.get(0)) && !isStructSymbol(resolution.get(1))) {
          resolveResults = wrapSymbols(Collections.singletonList(resolution.get(1)));
        } else if (!isStructSymbol(resolution.get(0)) && isStructSymbol(resolution.get(1))) {
          resolveResults = wrapSymbols(Collections.singletonList(resolution.get(0)));
        } else {
          resolveResults = wrapSymbols(resolution);
        }
      } else {
        resolveResults = wrapSymbols(resolution);
      }
    } else {
      resolveResults = wrapSymbols(resolution);
    }

    return resolveResults;
  }

  /**
   * The default kind applies no restriction beyond the collector's own rules; subclasses override
   * it to limit lookup and completion together.
   */
  protected SymbolCollector.NameKind getNameKind() { return SymbolCollector.NameKind.DEFAULT; }

  private static boolean isStructSymbol(ISymbol symbol) {
    // A symbol counts as a struct when its PSI is a struct specifier node.
    return symbol.getPsi() instanceof CPPStructSpecifier;
  }

  @NotNull
  private static ResolveResult[] wrapSymbols(List<ISymbol> resolution) {
    // Each result keeps the position of its symbol in the resolution list.
    return ContainerUtil.map2Array(resolution, ResolveResult.class, s -> new PsiElementResolveResult(s.getPsi()));
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    CIdExpressionVariantsCollector cIdExpressionVariantsCollector = new CIdExpressionVariantsCollector(myElement, getNameKind());
    ScopeWalker.walkScopes(myElement, cIdExpressionVariantsCollector);
    return cIdExpressionVariantsCollector.getVariants();
  }

  /**
   * Returns the name to resolve, or null when the element carries none, in which case multiResolve
   * finds nothing.
   */
  @Nullable
  protected abstract CPPName getCPPName();
}
