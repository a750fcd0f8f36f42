/*
 * Font-face rule element that dispatches CSS visitors to visitFontFace and reaches its declaration
 * block through a direct-child lookup.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssBlock;
import com.huawei.ace.language.psi.CssFontFace;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssFontFaceImpl extends ASTWrapperPsiElement implements CssFontFace {
    public CssFontFaceImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitFontFace(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Falling back to super.accept keeps generic platform visitors working on this node.
        if (visitor instanceof CssVisitor){
            accept((CssVisitor)visitor);
        }else{
            super.accept(visitor);
        }
    }

    @Nullable
    @Override
    public CssBlock getBlock() {
        // Returns null when no block is a direct child, so code that walks into the rule's
        // declarations must handle that case.
        return PsiTreeUtil.getChildOfType(this, CssBlock.class);
    }
}
