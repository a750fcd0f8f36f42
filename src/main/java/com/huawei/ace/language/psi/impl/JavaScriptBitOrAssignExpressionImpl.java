/*
 * Represents a bitwise OR compound assignment as an expression element. Dispatch is its only
 * behaviour: visitBitOrAssignExpression for language visitors, and the expression base class for
 * the rest.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBitOrAssignExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript bit or assign expression over its syntax node.
 */
public class JavaScriptBitOrAssignExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptBitOrAssignExpression {
    public JavaScriptBitOrAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Lets the visitor handle the OR-assignment case specifically.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBitOrAssignExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Without this branch a language visitor would only see the generic expression handling.
        // The cast is guarded by the instanceof test.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
