/*
 * PSI element for a case statement node, built on CPPCaseStatementMixin. It exposes the expression
 * that appears among its direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPCaseStatementMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPCaseStatementImpl extends CPPCaseStatementMixin implements CPPCaseStatement {
    public CPPCaseStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns only the first direct CPPExpression child, or null when none was parsed; later
     * expression children are ignored.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }
}
