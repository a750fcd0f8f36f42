/*
 * Represents a boolean literal as an expression element. The code only routes language visitors to
 * visitBooleanLiteral and other visitors to JavaScriptExpressionImpl.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript boolean literal over its syntax node.
 */
public class JavaScriptBooleanLiteralImpl extends JavaScriptExpressionImpl implements JavaScriptBooleanLiteral {
    public JavaScriptBooleanLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Double-dispatch target for boolean literals.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBooleanLiteral(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Without this type check, a language visitor's visitBooleanLiteral would never be called
        // from platform traversal.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
