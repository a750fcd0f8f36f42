/*
 * Exposes the parts of a pointer function declarator node; each getter returns that child node, or
 * null when the parse has none.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPPointerFunctionDeclarator extends CPPPsiElement {
    @Nullable
    CPPDirectFunctionDeclarator getDirectFunctionDeclarator();

    @Nullable
    CPPPointerFunctionDeclarator getPointerFunctionDeclarator();

    @Nullable
    CPPPointerOperator getPointerOperator();
}
