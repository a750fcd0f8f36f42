/*
 * Exposes a strict greater-than comparison node as an expression element and dispatches visitors
 * by type. The generic accept tests for a JavaScript visitor and, if it is one, casts it and calls
 * the typed overload, which invokes visitGreaterThanExpression.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptGreaterThanExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript greater than expression over its syntax node.
 */
public class JavaScriptGreaterThanExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptGreaterThanExpression {
    public JavaScriptGreaterThanExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitGreaterThanExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A plain platform visitor fails this test and falls through to the parent class
        // behaviour.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
