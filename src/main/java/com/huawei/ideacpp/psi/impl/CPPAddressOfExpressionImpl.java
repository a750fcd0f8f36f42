/*
 * Address-of expression node whose operand is its first direct expression child; other behaviour
 * comes from CPPAddressOfExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAddressOfExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPAddressOfExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAddressOfExpressionImpl extends CPPAddressOfExpressionMixin implements CPPAddressOfExpression {
    public CPPAddressOfExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPExpression getExpression() {
        // Takes the first direct expression child as the operand; null when the operand is
        // missing.
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }
}
