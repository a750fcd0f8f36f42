/*
 * Dispatches visitors over a divide-expression node, a JavaScriptExpressionImpl subtype that
 * replaces both inherited accept methods.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDivideExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript divide expression over its syntax node.
 */
public class JavaScriptDivideExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptDivideExpression {
    public JavaScriptDivideExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * This has the same signature as the base's typed accept, so it overrides it: a visitor
     * reaches visitDivideExpression even when the node is held as a plain expression.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitDivideExpression(this);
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
