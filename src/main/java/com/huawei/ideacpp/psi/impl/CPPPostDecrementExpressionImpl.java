/*
 * Wraps a post-decrement expression node and exposes its operand; remaining behaviour comes from
 * CPPPostDecrementExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPostDecrementExpression;
import com.huawei.ideacpp.psi.mixin.CPPPostDecrementExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPostDecrementExpressionImpl extends CPPPostDecrementExpressionMixin implements CPPPostDecrementExpression {
    public CPPPostDecrementExpressionImpl(@NotNull ASTNode node) {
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
