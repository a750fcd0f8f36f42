/*
 * Array part of a direct abstract declarator with an optional expression child.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPDirectAbstractDeclaratorArray extends CPPPsiElement {
    @Nullable
    CPPExpression getExpression();
}
