/*
 * Exposes the two parts of a dynamic_cast node, the target type-id and the operand expression.
 * Each is the first matching direct child, or null when the parse lacks it; other behaviour comes
 * from CPPDynamicCastExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDynamicCastExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.mixin.CPPDynamicCastExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDynamicCastExpressionImpl extends CPPDynamicCastExpressionMixin implements CPPDynamicCastExpression {
    public CPPDynamicCastExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPExpression getExpression() {
        // Null on incomplete input such as a cast written without its operand; only the first
        // expression child is ever returned.
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    @Override
    @Nullable
    public CPPTypeId getTypeId() {
        return PsiTreeUtil.getChildOfType(this, CPPTypeId.class);
    }
}
