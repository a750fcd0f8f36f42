/*
 * Exposes an instanceof expression node as an expression element with type-checked visitor
 * dispatch. A JavaScript visitor is cast and handed to visitInstanceofExpression, and any other
 * visitor goes to the parent class accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptInstanceofExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript instanceof expression over its syntax node.
 */
public class JavaScriptInstanceofExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptInstanceofExpression {
    public JavaScriptInstanceofExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Kept public so JavaScript-aware code can dispatch without the instanceof test.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitInstanceofExpression(this);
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
