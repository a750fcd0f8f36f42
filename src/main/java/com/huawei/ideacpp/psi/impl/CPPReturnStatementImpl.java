/*
 * Wraps a return statement and exposes the returned value, which can be a plain expression or a
 * braced init list; other behaviour comes from CPPReturnStatementMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.mixin.CPPReturnStatementMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPReturnStatementImpl extends CPPReturnStatementMixin implements CPPReturnStatement {
    public CPPReturnStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Both getters return null for a return statement with no value, so a caller that wants the
     * value should try one and then the other.
     */
    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
    }

    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }
}
