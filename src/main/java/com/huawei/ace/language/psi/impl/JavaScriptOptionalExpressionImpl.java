/*
 * Implements the optional-expression node on top of the shared expression implementation, routing
 * language visitors to visitOptionalExpression. It exposes an optional argument list, an optional
 * identifier name, and all direct expression children as a list, each found by scanning the node's
 * immediate children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptOptionalExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptOptionalExpressionImpl extends JavaScriptExpressionImpl implements JavaScriptOptionalExpression {
    public JavaScriptOptionalExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitOptionalExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Other visitors are handed to the expression superclass so that its default handling
        // still applies.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptArgumentList getArgumentList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptArgumentList.class);
    }

    @Override
    @NotNull
    public List<JavaScriptExpression> getExpressionList() {
        // Returns direct expression children in source order. The list is empty, not null, when
        // there are none, and expressions nested inside those children are left out.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }

    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class);
    }

}
