/*
 * Array part of a direct declarator with an optional expression child.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPDirectDeclaratorArray extends CPPPsiElement {
    @Nullable
    CPPExpression getExpression();
}
