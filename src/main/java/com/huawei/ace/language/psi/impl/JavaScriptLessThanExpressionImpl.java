/*
 * Exposes a strict less-than comparison node as an expression element and dispatches visitors by
 * runtime type. JavaScript visitors go to visitLessThanExpression and others to the parent class
 * accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptLessThanExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript less than expression over its syntax node.
 */
public class JavaScriptLessThanExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptLessThanExpression {
    public JavaScriptLessThanExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitLessThanExpression(this);
    }

    /**
     * Overrides the platform entry so generic tree walks still reach the typed callback when the
     * visitor supports it.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
