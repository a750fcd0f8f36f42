/*
 * Import item element that pairs an import declaration with a medium list, both found by scanning
 * direct children, and sends CSS visitors to visitImportItem.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssImportDeclaration;
import com.huawei.ace.language.psi.CssImportItem;
import com.huawei.ace.language.psi.CssMediumList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssImportItemImpl extends ASTWrapperPsiElement implements CssImportItem {
    public CssImportItemImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitImportItem(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CssVisitor){
            accept((CssVisitor)visitor);
        }else{
            super.accept(visitor);
        }
    }

    @Nullable
    @Override
    public CssImportDeclaration getImportDeclaration() {
        // Returns null when the item has no declaration child; otherwise the result's
        // getImportUrlStyle gives the URL part.
        return PsiTreeUtil.getChildOfType(this, CssImportDeclaration.class);
    }

    @Nullable
    @Override
    public CssMediumList getMediumList() {
        // Returns null when the item has no medium-list child. This lookup and the declaration
        // lookup do not depend on each other, so either may be missing alone.
        return PsiTreeUtil.getChildOfType(this, CssMediumList.class);
    }
}
