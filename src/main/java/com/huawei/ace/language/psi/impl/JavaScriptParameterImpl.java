/*
 * Wraps a parameter node of the parsed tree, dispatching language visitors to visitParameter and
 * exposing its optional assign-expression child.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptParameterImpl extends ASTWrapperPsiElement implements JavaScriptParameter {
    public JavaScriptParameterImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitParameter(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Platform visitors skip the language hook and get the wrapper's default element visit.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptAssignExpression getAssignExpression() {
        // Null when no assign-expression is a direct child; if several exist, only the first is
        // returned.
        return PsiTreeUtil.getChildOfType(this, JavaScriptAssignExpression.class);
    }

}
