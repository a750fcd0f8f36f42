/*
 * Wraps a parsed unsigned right shift assignment node and routes visitors over it: a
 * JavaScriptVisitor is sent to visitUnsignedRightShiftAssignExpression, and any other
 * PsiElementVisitor gets the behaviour inherited from JavaScriptExpressionImpl.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptUnsignedRightShiftAssignExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript unsigned right shift assign expression over its syntax node.
 */
public class JavaScriptUnsignedRightShiftAssignExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptUnsignedRightShiftAssignExpression {
    public JavaScriptUnsignedRightShiftAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitUnsignedRightShiftAssignExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            // Only visitors of the JavaScript kind are cast and given the specific callback;
            // generic IDE visitors fall back to the superclass so they still see this element.
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
