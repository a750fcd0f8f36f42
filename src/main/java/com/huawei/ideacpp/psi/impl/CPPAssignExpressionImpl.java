/*
 * Assign expression node over its AST node; its sides are direct expression children or a braced
 * init list, with other behaviour from CPPAssignExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPAssignExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAssignExpressionImpl extends CPPAssignExpressionMixin implements CPPAssignExpression {
    public CPPAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        // First direct braced init list child, as in x = {1, 2}; null when the right side is not
        // braced.
        return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
    }

    @Override
    @NotNull
    public List<CPPExpression> getExpressionList() {
        // Direct expression children in order, so for x = y the list is [x, y]; a braced right
        // side is returned by getBracedInitList.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
    }
}
