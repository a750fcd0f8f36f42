/*
 * Wraps a parsed syntax node as a CSS import list element, with visitor dispatch that prefers the
 * CSS-specific callback.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssImportList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a CSS import list over its syntax node.
 */
public class CssImportListImpl extends ASTWrapperPsiElement implements CssImportList {
    public CssImportListImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Passes this list to visitImportList on the CSS visitor.
     */
    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitImportList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A CssVisitor is narrowed to reach visitImportList; any other visitor goes to the
        // platform default, which calls visitElement.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
