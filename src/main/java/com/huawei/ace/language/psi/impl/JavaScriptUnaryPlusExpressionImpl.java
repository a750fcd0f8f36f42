/*
 * Wraps a parsed unary plus node and routes visitors over it: a JavaScriptVisitor is sent to
 * visitUnaryPlusExpression, and any other PsiElementVisitor gets the behaviour inherited from
 * JavaScriptExpressionImpl.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptUnaryPlusExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript unary plus expression over its syntax node.
 */
public class JavaScriptUnaryPlusExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptUnaryPlusExpression {
    public JavaScriptUnaryPlusExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitUnaryPlusExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The IDE also passes plain PsiElementVisitors here, so only JavaScript visitors are cast
        // and the rest take the superclass path.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
