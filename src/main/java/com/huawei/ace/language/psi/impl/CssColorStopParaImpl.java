/*
 * Color-stop parameter element that dispatches CSS visitors to visitColorStopPara. It offers two
 * optional lookups, one for a function child and one for a number child.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssColorStopPara;
import com.huawei.ace.language.psi.CssFunction;
import com.huawei.ace.language.psi.CssNumberItem;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssColorStopParaImpl extends ASTWrapperPsiElement implements CssColorStopPara {
    public CssColorStopParaImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitColorStopPara(this);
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
    public CssFunction getFunction() {
        // Searches only immediate children and takes the first match. Null means this parameter
        // has no function child.
        return PsiTreeUtil.getChildOfType(this, CssFunction.class);
    }

    @Nullable
    @Override
    public CssNumberItem getNumberItem() {
        // Works independently of getFunction, so either, both or neither may be non-null,
        // depending on what the parser placed under this node.
        return PsiTreeUtil.getChildOfType(this, CssNumberItem.class);
    }

}
