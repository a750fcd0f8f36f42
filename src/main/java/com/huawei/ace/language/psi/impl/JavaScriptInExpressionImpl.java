/*
 * Exposes an in-operator expression node as an expression element. Its visitor dispatch checks the
 * visitor type and either calls visitInExpression or defers to the expression parent class.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptInExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript in expression over its syntax node.
 */
public class JavaScriptInExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptInExpression {
    public JavaScriptInExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Called by the generic overload after the cast, or directly by JavaScript-aware code.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitInExpression(this);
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
