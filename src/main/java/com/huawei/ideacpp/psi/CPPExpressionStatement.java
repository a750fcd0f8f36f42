/*
 * Statement node wrapping one expression; the getter returns null when no expression is present.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;
import org.jetbrains.annotations.Nullable;

public interface CPPExpressionStatement extends CPPPsiElement, Statement {
    @Nullable
    CPPExpression getExpression();
}
