/*
 * Array index node over its AST node; the indexed expression and the indexer are each the first
 * direct child of their kind, with other behaviour from CPPArrayIndexExpressionMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPArrayIndexExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIndexer;
import com.huawei.ideacpp.psi.mixin.CPPArrayIndexExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPArrayIndexExpressionImpl extends CPPArrayIndexExpressionMixin implements CPPArrayIndexExpression {
    public CPPArrayIndexExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPExpression getExpression() {
        // Takes the first direct expression child, the operand before the brackets in a[i]; null
        // when it is missing.
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    @Override
    @Nullable
    public CPPIndexer getIndexer() {
        // The bracketed part as its own node; null when the brackets did not parse into one.
        return PsiTreeUtil.getChildOfType(this, CPPIndexer.class);
    }
}
