/*
 * Wraps a parsed syntax node as a JavaScript assignment expression and routes visitors to either
 * the assignment callback or the inherited expression handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAssignmentExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript assignment expression over its syntax node.
 */
public class JavaScriptAssignmentExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptAssignmentExpression {
    public JavaScriptAssignmentExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Passes this node to visitAssignmentExpression on the JavaScript visitor.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAssignmentExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Without this check, a JavaScriptVisitor would get only the behaviour inherited from
        // JavaScriptExpressionImpl, not visitAssignmentExpression.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
