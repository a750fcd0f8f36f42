/*
 * Wraps a signed-right-shift-assign syntax node as an expression element; JavaScript visitors
 * reach visitSignedRightShiftAssignExpression, others the inherited handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptSignedRightShiftAssignExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript signed right shift assign expression over its syntax node.
 */
public class JavaScriptSignedRightShiftAssignExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptSignedRightShiftAssignExpression {
    /**
     * Passes the node up; the expression base class keeps it for this element.
     */
    public JavaScriptSignedRightShiftAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Called from the generic accept below after the visitor type is confirmed.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitSignedRightShiftAssignExpression(this);
    }

    /**
     * Tree walkers call this overload with the generic type, so it must test the type before
     * dispatching.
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
