/*
 * Models a literal node as a syntax-tree element that may hold an expression child, fetched on
 * demand with nothing cached. Visitor dispatch sends JavaScript visitors to visitLiteral and
 * others to the parent class.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript literal over its syntax node.
 */
public class JavaScriptLiteralImpl extends ASTWrapperPsiElement implements JavaScriptLiteral {
    public JavaScriptLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitLiteral(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Returns the first direct expression child, or null when there is none, so callers must
     * handle a literal with no inner expression.
     */
    @Override
    @Nullable
    public JavaScriptExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class);
    }
}
