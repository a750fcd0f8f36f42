/*
 * Import declaration element: CSS visitors go to visitImportDeclaration, and getImportUrlStyle
 * finds the URL-style part among the direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssImportDeclaration;
import com.huawei.ace.language.psi.CssImportUrlStyle;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssImportDeclarationImpl extends ASTWrapperPsiElement implements CssImportDeclaration {
    public CssImportDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitImportDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof check picks the typed CSS callback when possible; otherwise the generic
        // element visit runs.
        if (visitor instanceof CssVisitor){
            accept((CssVisitor)visitor);
        }else{
            super.accept(visitor);
        }
    }

    @Nullable
    @Override
    public CssImportUrlStyle getImportUrlStyle() {
        // Returns the first direct child of that type, or null. CssImportItemImpl reaches this
        // element the same way, so getting from an import item to its URL style takes two such
        // lookups.
        return PsiTreeUtil.getChildOfType(this, CssImportUrlStyle.class);
    }
}
