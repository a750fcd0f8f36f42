/*
 * Wraps a template-literal syntax node as an expression element; JavaScript visitors reach
 * visitTemplateLiteral, others the inherited handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptTemplateLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript template literal over its syntax node.
 */
public class JavaScriptTemplateLiteralImpl extends JavaScriptExpressionImpl implements JavaScriptTemplateLiteral {
    public JavaScriptTemplateLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Double dispatch: the visitor chooses its template-literal logic.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitTemplateLiteral(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Type test before the cast; non-JavaScript visitors go to the expression base class.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
