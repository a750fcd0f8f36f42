/*
 * Implements a member access expression on CPPMemberExpressionMixin. It pairs an object expression
 * with the member it names, and both are read from its direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPMemberId;
import com.huawei.ideacpp.psi.mixin.CPPMemberExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPMemberExpressionImpl extends CPPMemberExpressionMixin implements CPPMemberExpression {
    public CPPMemberExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPExpression child in source order, or null; any later expression
     * children are ignored.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    /**
     * Returns null when no CPPMemberId child exists.
     */
    @Override
    @Nullable
    public CPPMemberId getMemberId() {
        return PsiTreeUtil.getChildOfType(this, CPPMemberId.class);
    }
}
