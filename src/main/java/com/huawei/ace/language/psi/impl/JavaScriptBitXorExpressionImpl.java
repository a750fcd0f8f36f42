/*
 * Represents a bitwise XOR expression as an expression element. Its only logic sends language
 * visitors to visitBitXorExpression and leaves others to the inherited accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBitXorExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript bit xor expression over its syntax node.
 */
public class JavaScriptBitXorExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptBitXorExpression {
    public JavaScriptBitXorExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Hands the XOR node to its dedicated visitor method.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBitXorExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A generic visitor arrives here from the platform. Only a language visitor is narrowed
        // and redirected, and the rest use the superclass.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
