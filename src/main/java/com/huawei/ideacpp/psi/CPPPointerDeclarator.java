/*
 * Declarator node that may nest another pointer declarator, and holds an optional pointer operator
 * and an optional direct declarator.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPPointerDeclarator extends CPPPsiElement {
    @Nullable
    CPPDirectDeclarator getDirectDeclarator();

    @Nullable
    CPPPointerDeclarator getPointerDeclarator();

    @Nullable
    CPPPointerOperator getPointerOperator();
}
