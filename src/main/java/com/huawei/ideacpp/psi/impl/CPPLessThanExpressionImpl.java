/*
 * Implements a less-than expression on CPPLessThanExpressionMixin and exposes its operands as a
 * list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPLessThanExpression;
import com.huawei.ideacpp.psi.mixin.CPPLessThanExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPLessThanExpressionImpl extends CPPLessThanExpressionMixin implements CPPLessThanExpression {
    public CPPLessThanExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Holds the direct CPPExpression children in source order, so the first entry is the operand
     * written first. The list is shorter when an operand child is missing.
     */
    @Override
    @NotNull
    public List<CPPExpression> getExpressionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
    }
}
