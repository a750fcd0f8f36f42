/*
 * Exposes a numeric literal node as an expression element, unlike the general literal wrapper. It
 * routes JavaScript visitors to visitNumericLiteral, while other visitors take the parent class
 * path.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript numeric literal over its syntax node.
 */
public class JavaScriptNumericLiteralImpl extends JavaScriptExpressionImpl implements JavaScriptNumericLiteral {
    public JavaScriptNumericLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Target of the cast in the generic overload.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitNumericLiteral(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Decided only by the visitor's runtime type.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
