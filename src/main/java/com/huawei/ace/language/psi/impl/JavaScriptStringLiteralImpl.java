/*
 * Wraps a string-literal syntax node as an expression element and dispatches JavaScript visitors
 * to visitStringLiteral, others to the superclass.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript string literal over its syntax node.
 */
public class JavaScriptStringLiteralImpl extends JavaScriptExpressionImpl implements JavaScriptStringLiteral {
    public JavaScriptStringLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Called after the generic accept confirms a JavaScript visitor, or directly by one.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitStringLiteral(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            // Any other visitor gets the expression base class behaviour.
            super.accept(visitor);
        }
    }
}
