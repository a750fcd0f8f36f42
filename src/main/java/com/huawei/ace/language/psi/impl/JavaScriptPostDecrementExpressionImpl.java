/*
 * Wraps a post-decrement syntax node as an expression element and dispatches JavaScript visitors
 * to their post-decrement callback, other visitors to the superclass.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptPostDecrementExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript post decrement expression over its syntax node.
 */
public class JavaScriptPostDecrementExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptPostDecrementExpression {
    /**
     * Stores the node through the superclass; this class adds no state.
     */
    public JavaScriptPostDecrementExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitPostDecrementExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // This check is what lets a generic tree walk reach visitPostDecrementExpression.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
