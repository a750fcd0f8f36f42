/*
 * Represents a bitwise AND compound assignment as an expression element. It reuses
 * JavaScriptExpressionImpl for everything except visitor dispatch, which targets
 * visitBitAndAssignExpression for language visitors.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBitAndAssignExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript bit and assign expression over its syntax node.
 */
public class JavaScriptBitAndAssignExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptBitAndAssignExpression {
    public JavaScriptBitAndAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Double-dispatch target: the visitor receives the concrete compound-assignment type.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBitAndAssignExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A language visitor goes to the typed overload. Any other visitor is passed on to the
        // expression base class's accept.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
