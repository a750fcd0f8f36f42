/*
 * Abstract declarator node that may nest another of its own kind and holds an optional pointer
 * operator.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPPointerAbstractDeclarator extends CPPPsiElement {
    @Nullable
    CPPPointerAbstractDeclarator getPointerAbstractDeclarator();

    @Nullable
    CPPPointerOperator getPointerOperator();
}
