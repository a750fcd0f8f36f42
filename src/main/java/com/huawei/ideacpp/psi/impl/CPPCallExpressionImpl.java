/*
 * PSI element for a call expression node, built on CPPCallExpressionMixin. It exposes the called
 * expression and the argument list as two independent child lookups, and either may be null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPCallExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPCallExpressionImpl extends CPPCallExpressionMixin implements CPPCallExpression {
    public CPPCallExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPArgumentList child, or null when the call node has none.
     */
    @Override
    @Nullable
    public CPPArgumentList getArgumentList() {
        return PsiTreeUtil.getChildOfType(this, CPPArgumentList.class);
    }

    /**
     * Searches direct children only, so expressions nested inside the argument list are not
     * returned here. Returns the first match or null.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }
}
