/*
 * Arithmetic expression node that may resolve to an overloaded operator; its operands come as a
 * non-null list.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.OverloadableOperator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPMultiplyExpression extends CPPPsiElement, CPPExpression, OverloadableOperator {
    @NotNull
    List<CPPExpression> getExpressionList();
}
