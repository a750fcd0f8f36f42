/*
 * Wraps a parsed syntax node as a CSS term list, dispatches visitors by type, and exposes the
 * property values held directly under it.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssPropertyValue;
import com.huawei.ace.language.psi.CssTermList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a CSS term list over its syntax node.
 */
public class CssTermListImpl extends ASTWrapperPsiElement implements CssTermList {
    public CssTermListImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Reports this list to visitTermList on a CSS-aware visitor.
     */
    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitTermList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A CssVisitor is narrowed to reach visitTermList; other visitors take the platform
        // default, which calls visitElement.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<CssPropertyValue> getPropertyValueList() {
        // Collects only direct children that are CssPropertyValue, in source order; values nested
        // deeper are skipped, and the result is an empty list, not null, when there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CssPropertyValue.class);
    }
}
