/*
 * Exposes a less-or-equal comparison node as an expression element. Its generic accept casts
 * JavaScript visitors to the typed overload, which calls visitLessOrEqualExpression, and defers
 * any other visitor to the parent class.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptLessOrEqualExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript less or equal expression over its syntax node.
 */
public class JavaScriptLessOrEqualExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptLessOrEqualExpression {
    public JavaScriptLessOrEqualExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The typed callback this element reports itself through.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitLessOrEqualExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
