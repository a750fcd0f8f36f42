/*
 * Represents a parenthesized expression node and gives access to the expression it encloses.
 * Language visitors are sent to visitParenthesizedExpression and other visitors to the expression
 * superclass.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptParenthesizedExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptParenthesizedExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptParenthesizedExpression {
    public JavaScriptParenthesizedExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitParenthesizedExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public JavaScriptExpression getExpression() {
        // Declared non-null, so the first direct expression child goes through notNullChild
        // instead of being returned as a plain null. Deeper nested expressions are not searched.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptExpression.class));
    }

}
