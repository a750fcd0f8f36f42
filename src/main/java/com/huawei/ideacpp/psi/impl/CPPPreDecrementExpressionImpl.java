/*
 * Wraps a pre-decrement expression node and exposes its operand; remaining behaviour comes from
 * CPPPreDecrementExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPreDecrementExpression;
import com.huawei.ideacpp.psi.mixin.CPPPreDecrementExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPreDecrementExpressionImpl extends CPPPreDecrementExpressionMixin implements CPPPreDecrementExpression {
    public CPPPreDecrementExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the operand, found as the first direct CPPExpression child; null when the node has
     * no expression child.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }
}
