/*
 * PSI element for a dereference expression node, built on CPPDereferenceExpressionMixin. It
 * exposes its single operand.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDereferenceExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPDereferenceExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDereferenceExpressionImpl extends CPPDereferenceExpressionMixin implements CPPDereferenceExpression {
    public CPPDereferenceExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPExpression child, which is the dereferenced operand, or null
     * when none was parsed.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }
}
