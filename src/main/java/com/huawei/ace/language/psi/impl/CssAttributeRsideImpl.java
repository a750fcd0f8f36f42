/*
 * Wraps a parsed syntax node as the CSS attribute rside element and dispatches visitors to it,
 * using the CSS-specific callback when possible.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssAttributeRside;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a CSS attribute rside over its syntax node.
 */
public class CssAttributeRsideImpl extends ASTWrapperPsiElement implements CssAttributeRside {
    public CssAttributeRsideImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Typed entry point that reports this node to visitAttributeRside.
     */
    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitAttributeRside(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A CssVisitor gets the rside-specific callback; any other visitor falls back to the
        // platform default, which calls visitElement.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
