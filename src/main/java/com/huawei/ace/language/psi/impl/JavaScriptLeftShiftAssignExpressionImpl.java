/*
 * Exposes a left-shift compound assignment node as an expression element. Visitor dispatch tests
 * the visitor type, so JavaScript visitors reach visitLeftShiftAssignExpression while other
 * visitors get the expression parent class accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptLeftShiftAssignExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript left shift assign expression over its syntax node.
 */
public class JavaScriptLeftShiftAssignExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptLeftShiftAssignExpression {
    public JavaScriptLeftShiftAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Also callable directly by code that already holds a JavaScript visitor, skipping the type
     * test.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitLeftShiftAssignExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
