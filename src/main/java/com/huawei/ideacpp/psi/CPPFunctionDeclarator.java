/*
 * Function declarator node whose direct part, pointer part and trailing return type are each
 * optional and may be null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPFunctionDeclarator extends CPPPsiElement {
    @Nullable
    CPPDirectFunctionDeclarator getDirectFunctionDeclarator();

    @Nullable
    CPPPointerFunctionDeclarator getPointerFunctionDeclarator();

    @Nullable
    CPPTrailingReturnType getTrailingReturnType();
}
