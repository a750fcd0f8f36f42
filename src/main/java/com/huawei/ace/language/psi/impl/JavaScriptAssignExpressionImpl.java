/*
 * Wraps a parsed syntax node as a JavaScript assign expression, dispatches visitors by type, and
 * exposes the operand expressions held directly under it.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript assign expression over its syntax node.
 */
public class JavaScriptAssignExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptAssignExpression {
    public JavaScriptAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Typed entry point that hands this node to visitAssignExpression.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAssignExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only a JavaScriptVisitor reaches visitAssignExpression; other visitors go to the accept
        // inherited from JavaScriptExpressionImpl.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<JavaScriptExpression> getExpressionList() {
        // Gathers direct JavaScriptExpression children in source order, so a left-hand operand
        // parsed as an expression precedes the right-hand one; the operator token is skipped, and
        // the list is empty, not null, if neither side is an expression.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }
}
