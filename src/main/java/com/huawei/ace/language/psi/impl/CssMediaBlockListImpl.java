/*
 * Wraps a parsed syntax node as a CSS media block list element, with visitor dispatch based on the
 * visitor's type.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssMediaBlockList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a CSS media block list over its syntax node.
 */
public class CssMediaBlockListImpl extends ASTWrapperPsiElement implements CssMediaBlockList {
    public CssMediaBlockListImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Hands this list to visitMediaBlockList on the CSS visitor.
     */
    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitMediaBlockList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A CssVisitor is narrowed so that it reaches visitMediaBlockList; other visitors fall
        // back to the inherited generic visitElement call.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
