/*
 * Wraps a parsed attribute-selector node as a PSI element. CSS visitors are routed to
 * visitAttributeSelector, and the selector's right-hand part is found among the node's direct
 * children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssAttributeRside;
import com.huawei.ace.language.psi.CssAttributeSelector;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssAttributeSelectorImpl extends ASTWrapperPsiElement implements CssAttributeSelector {
    public CssAttributeSelectorImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitAttributeSelector(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // This is double dispatch. A CssVisitor gets the typed callback, and any other visitor
        // falls back to the platform's generic element handling.
        if (visitor instanceof CssVisitor){
            accept((CssVisitor)visitor);
        }else{
            super.accept(visitor);
        }
    }

    @Nullable
    @Override
    public CssAttributeRside getAttributeRside() {
        // Returns the first direct child of that type, or null when the selector has no right-hand
        // part, so callers must check the result.
        return PsiTreeUtil.getChildOfType(this, CssAttributeRside.class);
    }
}
