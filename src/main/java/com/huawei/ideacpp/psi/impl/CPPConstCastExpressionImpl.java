/*
 * PSI element for a const cast expression node, built on CPPConstCastExpressionMixin. It exposes
 * the target type id and the operand expression as separate lookups, and each may be null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPConstCastExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.mixin.CPPConstCastExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPConstCastExpressionImpl extends CPPConstCastExpressionMixin implements CPPConstCastExpression {
    public CPPConstCastExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPExpression child, which holds the operand, or null.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    /**
     * Returns the first direct CPPTypeId child, or null when the target type is missing.
     */
    @Override
    @Nullable
    public CPPTypeId getTypeId() {
        return PsiTreeUtil.getChildOfType(this, CPPTypeId.class);
    }
}
