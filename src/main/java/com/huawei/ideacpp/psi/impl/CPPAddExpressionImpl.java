/*
 * Add expression node whose operands are its direct expression children; other behaviour comes
 * from CPPAddExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAddExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPAddExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPAddExpressionImpl extends CPPAddExpressionMixin implements CPPAddExpression {
    public CPPAddExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public List<CPPExpression> getExpressionList() {
        // Direct children only, in source order, so for a + b the list is [a, b]; empty when no
        // operand parsed.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
    }
}
