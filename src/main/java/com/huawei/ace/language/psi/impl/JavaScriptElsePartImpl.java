/*
 * Dispatches visitors over an else-part node and exposes the block statement it may hold through a
 * nullable child lookup.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptElsePart;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript else part over its syntax node.
 */
public class JavaScriptElsePartImpl extends ASTWrapperPsiElement implements JavaScriptElsePart {
    public JavaScriptElsePartImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Hands this node to visitElsePart.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitElsePart(this);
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
     * Returns the first direct JavaScriptBlockStatement child, or null when the else branch has
     * none among its immediate children.
     */
    @Override
    @Nullable
    public JavaScriptBlockStatement getBlockStatement() {
        // PsiTreeUtil searches only one level down here, not deeper descendants.
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }
}
