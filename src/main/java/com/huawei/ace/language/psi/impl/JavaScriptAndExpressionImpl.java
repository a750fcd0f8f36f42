/*
 * Wraps a parsed syntax node as a JavaScript and expression and dispatches visitors to the
 * matching callback by their type.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAndExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript and expression over its syntax node.
 */
public class JavaScriptAndExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptAndExpression {
    public JavaScriptAndExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Reports this node to visitAndExpression on a JavaScript-aware visitor.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAndExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Without this check, a JavaScriptVisitor would only get the behaviour inherited from
        // JavaScriptExpressionImpl instead of visitAndExpression.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
