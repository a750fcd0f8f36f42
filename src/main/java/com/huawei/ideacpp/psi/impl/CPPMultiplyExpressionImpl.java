/*
 * Implements a multiplication expression on CPPMultiplyExpressionMixin and exposes its operands as
 * a list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMultiplyExpression;
import com.huawei.ideacpp.psi.mixin.CPPMultiplyExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPMultiplyExpressionImpl extends CPPMultiplyExpressionMixin implements CPPMultiplyExpression {
    public CPPMultiplyExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Holds the direct CPPExpression children in source order. It is empty, not null, when no
     * operand child exists.
     */
    @Override
    @NotNull
    public List<CPPExpression> getExpressionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
    }
}
