/*
 * Dispatches visitors over an expression-statement node and returns the expression it holds, which
 * the not-null contract requires to be present.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript expression statement over its syntax node.
 */
public class JavaScriptExpressionStatementImpl extends ASTWrapperPsiElement implements JavaScriptExpressionStatement {
    public JavaScriptExpressionStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Hands this node to visitExpressionStatement.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitExpressionStatement(this);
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
     * Picks the first direct child that is any JavaScriptExpression, including subclasses such as
     * divide or equal expressions.
     */
    @Override
    @NotNull
    public JavaScriptExpression getExpression() {
        // notNullChild is the guard for the @NotNull contract when the parse tree holds no
        // expression child.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
    }
}
