package com.huawei.ideacpp.psi.symbol;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A program entity bound to one PSI element. The element and the kind are never null.
 */
public interface ISymbol {

    @NotNull
    PsiElement getPsi();

    @NotNull
    SymbolKind getKind();

    /**
     * Get the possibly qualified name of the entity represented by this symbol.
     * Might be <code>null</code> for symbols without names.
     */
    @Nullable
    CPPName getCPPName();

    /**
     * The name appended to the enclosing namespace's root path. It is null for unnamed symbols.
     */
    @Nullable
    CPPRootName getRootName();

    String getDisplayName();
}
