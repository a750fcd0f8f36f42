/*
 * Wraps a pre-decrement syntax node as an expression element whose only behaviour is visitor
 * dispatch: JavaScript visitors get visitPreDecrementExpression, others the superclass handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptPreDecrementExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript pre decrement expression over its syntax node.
 */
public class JavaScriptPreDecrementExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptPreDecrementExpression {
    /**
     * Passes the node to the superclass, which holds it for this element.
     */
    public JavaScriptPreDecrementExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitPreDecrementExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The type is checked first, so a foreign visitor never reaches the cast and cannot cause
        // a ClassCastException.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
