/*
 * Wraps a parsed syntax node as a CSS block element and sends visitors to the callback that
 * matches their type.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssBlock;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a CSS block over its syntax node.
 */
public class CssBlockImpl extends ASTWrapperPsiElement implements CssBlock {
    public CssBlockImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Hands this block to the CSS visitor's visitBlock callback.
     */
    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitBlock(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Checks the runtime type so a CssVisitor reaches visitBlock; other visitors get the
        // inherited generic visitElement dispatch.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
