/*
 * PSI node for a switch statement whose condition is found either as an expression or as a
 * condition declaration, with the compound statement as a separate child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPConditionDeclaration;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.mixin.CPPSwitchStatementMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPSwitchStatementImpl extends CPPSwitchStatementMixin implements CPPSwitchStatement {
    public CPPSwitchStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPCompoundStatement getCompoundStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPCompoundStatement.class);
    }

    @Override
    @Nullable
    public CPPConditionDeclaration getConditionDeclaration() {
        return PsiTreeUtil.getChildOfType(this, CPPConditionDeclaration.class);
    }

    @Override
    @Nullable
    public CPPExpression getExpression() {
        // Only a direct CPPExpression child is returned, so an expression nested inside the
        // condition declaration gives null here; check getConditionDeclaration for that case.
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }
}
