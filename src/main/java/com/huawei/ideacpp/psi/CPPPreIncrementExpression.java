/*
 * Pre-increment expression node that counts as an overloadable operator; its operand is the child
 * expression, or null if missing.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.OverloadableOperator;
import org.jetbrains.annotations.Nullable;

public interface CPPPreIncrementExpression extends CPPPsiElement, CPPExpression, OverloadableOperator {
    @Nullable
    CPPExpression getExpression();
}
