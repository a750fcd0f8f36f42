/*
 * PSI element for a complement expression node, built on CPPComplementExpressionMixin. It exposes
 * its single operand.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPComplementExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPComplementExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPComplementExpressionImpl extends CPPComplementExpressionMixin implements CPPComplementExpression {
    public CPPComplementExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPExpression child, which is the operand, or null when none was
     * parsed.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }
}
