/*
 * Throw expression node; the thrown operand is null when none is written.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPThrowExpression extends CPPPsiElement, CPPExpression {
    @Nullable
    CPPExpression getExpression();
}
