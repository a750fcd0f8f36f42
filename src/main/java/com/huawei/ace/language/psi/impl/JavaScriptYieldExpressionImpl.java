/*
 * Wraps a parsed yield expression node and routes visitors over it: a JavaScriptVisitor is sent to
 * visitYieldExpression, and any other PsiElementVisitor gets the behaviour inherited from
 * JavaScriptExpressionImpl.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptYieldExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript yield expression over its syntax node.
 */
public class JavaScriptYieldExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptYieldExpression {
    public JavaScriptYieldExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitYieldExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only JavaScript visitors are cast; other visitors take the superclass path.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
