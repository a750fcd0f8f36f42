/*
 * Wraps a parsed syntax node as a CSS pseudo element and routes visitors to the matching callback
 * by their type.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssPseudoElement;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a CSS pseudo element over its syntax node.
 */
public class CssPseudoElementImpl extends ASTWrapperPsiElement implements CssPseudoElement {
    public CssPseudoElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Reports this node to visitPseudoElement on a CSS-aware visitor.
     */
    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitPseudoElement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A CssVisitor is narrowed so it reaches visitPseudoElement; other visitors fall back to
        // the inherited generic visitElement dispatch.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
