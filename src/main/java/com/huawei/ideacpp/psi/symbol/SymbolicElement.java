package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * An element that a symbol can stand for; it tells what kind of entity it declares.
 */
public interface SymbolicElement extends CPPPsiElement {
    @NotNull
    SymbolKind getSymbolKind();
}
