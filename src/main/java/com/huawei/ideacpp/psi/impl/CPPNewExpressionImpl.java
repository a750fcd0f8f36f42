/*
 * Wraps a new expression node and exposes its new-clause child, while everything else it offers is
 * inherited from CPPNewExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPNewClause;
import com.huawei.ideacpp.psi.CPPNewExpression;
import com.huawei.ideacpp.psi.mixin.CPPNewExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewExpressionImpl extends CPPNewExpressionMixin implements CPPNewExpression {
    public CPPNewExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPNewClause child, or null when there is none.
     */
    @Override
    @Nullable
    public CPPNewClause getNewClause() {
        return PsiTreeUtil.getChildOfType(this, CPPNewClause.class);
    }
}
