/*
 * PSI element for a bitwise-AND expression node. It builds on CPPBitAndExpressionMixin and exposes
 * the operand expressions found among its children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBitAndExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.mixin.CPPBitAndExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPBitAndExpressionImpl extends CPPBitAndExpressionMixin implements CPPBitAndExpression {
    public CPPBitAndExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Collects only direct children that are CPPExpression instances, in source order, and returns
     * an empty list rather than null when there are none.
     */
    @Override
    @NotNull
    public List<CPPExpression> getExpressionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
    }
}
