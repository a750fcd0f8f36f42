/*
 * Exposes an object literal node as an expression element with no property accessors. Accept casts
 * JavaScript visitors to reach visitObjectLiteral and defers any other visitor to the parent
 * class.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript object literal over its syntax node.
 */
public class JavaScriptObjectLiteralImpl extends JavaScriptExpressionImpl implements JavaScriptObjectLiteral {
    public JavaScriptObjectLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitObjectLiteral(this);
    }

    /**
     * Overrides the platform entry so generic tree walks still reach the typed callback.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
