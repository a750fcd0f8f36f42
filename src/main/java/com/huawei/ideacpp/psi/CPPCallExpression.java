/*
 * Call node with an optional callee expression and an optional argument list, either of which may
 * be null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPCallExpression extends CPPPsiElement, CPPExpression {
    @Nullable
    CPPArgumentList getArgumentList();

    @Nullable
    CPPExpression getExpression();
}
