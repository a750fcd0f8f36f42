/*
 * Implements a lambda expression on top of CPPLambdaExpressionMixin. Its body, capture and
 * declarator are read from its direct children on each call, and it never reports a name.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPLambdaCapture;
import com.huawei.ideacpp.psi.CPPLambdaDeclarator;
import com.huawei.ideacpp.psi.CPPLambdaExpression;
import com.huawei.ideacpp.psi.mixin.CPPLambdaExpressionMixin;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPLambdaExpressionImpl extends CPPLambdaExpressionMixin implements CPPLambdaExpression {
    public CPPLambdaExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPCompoundStatement child, or null when no body child exists.
     */
    @Override
    @Nullable
    public CPPCompoundStatement getCompoundStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPCompoundStatement.class);
    }

    @Override
    @Nullable
    public CPPLambdaCapture getLambdaCapture() {
        return PsiTreeUtil.getChildOfType(this, CPPLambdaCapture.class);
    }

    @Override
    @Nullable
    public CPPLambdaDeclarator getLambdaDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPLambdaDeclarator.class);
    }

    /**
     * Always returns null whatever the children are, so any caller asking a lambda for its CPPName
     * gets nothing back.
     */
    @Override
    @Nullable
    public CPPName getCPPName() {
        return null;
    }
}
