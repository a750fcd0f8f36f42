/*
 * Wraps a strict-inequality syntax node as an expression element; accept gives JavaScript visitors
 * visitStrictNotEqualExpression and other visitors the inherited handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptStrictNotEqualExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript strict not equal expression over its syntax node.
 */
public class JavaScriptStrictNotEqualExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptStrictNotEqualExpression {
    /**
     * Passes the node to the superclass, which holds it.
     */
    public JavaScriptStrictNotEqualExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitStrictNotEqualExpression(this);
    }

    /**
     * Generic tree walks call this overload, so the visitor's runtime type picks the path.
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
