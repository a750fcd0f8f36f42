/*
 * Represents a bitwise XOR compound assignment as an expression element. Visitors are routed to
 * visitBitXorAssignExpression when they are language visitors and to the base class otherwise.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBitXorAssignExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript bit xor assign expression over its syntax node.
 */
public class JavaScriptBitXorAssignExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptBitXorAssignExpression {
    public JavaScriptBitXorAssignExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The visitor chooses how to treat an XOR-assignment by overriding this callback.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitBitXorAssignExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof check bridges the platform's generic visitor type to the language
        // visitor. Non-language visitors fall through to JavaScriptExpressionImpl.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
