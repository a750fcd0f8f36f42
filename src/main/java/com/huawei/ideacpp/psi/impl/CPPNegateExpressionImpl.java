/*
 * Wraps a parsed negate expression node and exposes its operand; any further behaviour is
 * inherited from CPPNegateExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPNegateExpression;
import com.huawei.ideacpp.psi.mixin.CPPNegateExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNegateExpressionImpl extends CPPNegateExpressionMixin implements CPPNegateExpression {
    public CPPNegateExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Scans only the direct children and returns the first CPPExpression, or null when the node
     * has no expression child.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }
}
