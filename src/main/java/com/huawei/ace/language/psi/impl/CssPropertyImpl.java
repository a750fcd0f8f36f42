/*
 * Wraps a parsed syntax node as a CSS property element, with visitor dispatch that prefers the
 * property callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssProperty;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a CSS property over its syntax node.
 */
public class CssPropertyImpl extends ASTWrapperPsiElement implements CssProperty {
    public CssPropertyImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Hands this property to visitProperty on the CSS visitor.
     */
    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitProperty(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A CssVisitor is narrowed to reach visitProperty; other visitors fall back to the
        // inherited behaviour, which calls visitElement.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
