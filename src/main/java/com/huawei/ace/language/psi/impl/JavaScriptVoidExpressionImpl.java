/*
 * Wraps a parsed void expression node and routes visitors over it: a JavaScriptVisitor is sent to
 * visitVoidExpression, and any other PsiElementVisitor gets the behaviour inherited from
 * JavaScriptExpressionImpl.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptVoidExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript void expression over its syntax node.
 */
public class JavaScriptVoidExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptVoidExpression {
    public JavaScriptVoidExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitVoidExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only JavaScript visitors are cast; the rest take the superclass path.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
