/*
 * Wraps a parsed syntax node as a JavaScript argument list, dispatches visitors by type, and
 * exposes the argument expressions found directly beneath it.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript argument list over its syntax node.
 */
public class JavaScriptArgumentListImpl extends ASTWrapperPsiElement implements JavaScriptArgumentList {
    public JavaScriptArgumentListImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Typed entry point that passes this list to visitArgumentList.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitArgumentList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only a JavaScriptVisitor reaches visitArgumentList; other visitors get the platform
        // default, which calls visitElement.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<JavaScriptExpression> getExpressionList() {
        // Returns the direct JavaScriptExpression children in source order, so the first argument
        // comes first; commas and other non-expression children are skipped, and empty parentheses
        // yield an empty list rather than null.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptExpression.class);
    }
}
