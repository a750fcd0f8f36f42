/*
 * Resolves the name in a C++ enum specifier and offers completion for it; both paths walk
 * enclosing scopes with a collector limited to enum names. Resolution starts the walk at the
 * specifier's parent, while completion starts at the specifier itself, and each collected symbol
 * becomes a result pointing at its PSI element.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CIdExpressionVariantsCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provide resolve scope of enum specifier
 *
 */
public class CPPEnumSpecifierReference extends CPPUnqualifiedReference<CPPEnumSpecifier> {
    public CPPEnumSpecifierReference(@NotNull final CPPEnumSpecifier element) {
        // The range spans the whole element text, so the reference covers the entire specifier
        // rather than just its name token.
        super(element, new TextRange(0, element.getTextLength()));
    }

    @NotNull
    @Override
    public ResolveResult[] multiResolve(final boolean incompleteCode) {
        CPPName name = myElement.getCPPName();
        // A specifier that yields no name has nothing to look up, so resolution returns no results
        // instead of walking scopes.
        if (name == null) {
            return ResolveResult.EMPTY_ARRAY;
        }

        CIdExpressionResolveCollector collector = new CIdExpressionResolveCollector(name, SymbolCollector.NameKind.ENUM);
        // The walk starts from the parent element, unlike getVariants, and the collector gathers
        // symbols matching the name as enums; several matches give several results.
        ScopeWalker.walkScopes((CPPPsiElement) myElement.getParent(), collector);
        return collector.getResolution().stream()
            .map(symbol -> new PsiElementResolveResult((symbol).getPsi()))
            .toArray(ResolveResult[]::new);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        // The variants collector is anchored at the specifier itself and restricted to enum names,
        // so completion offers only enum symbols visible from here.
        CIdExpressionVariantsCollector collector = new CIdExpressionVariantsCollector((CPPPsiElement) myElement, SymbolCollector.NameKind.ENUM);
        ScopeWalker.walkScopes((CPPPsiElement) myElement, collector);

        return collector.getVariants();
    }

    @Override
    protected @Nullable CPPName getCPPName() {
        return myElement.getCPPName();
    }
}
