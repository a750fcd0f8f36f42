/*
 * Function element whose term list is declared always present. Visitors are sent to visitFunction,
 * and getTermList returns the term-list child under a non-null contract.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssFunction;
import com.huawei.ace.language.psi.CssTermList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CssFunctionImpl extends ASTWrapperPsiElement implements CssFunction {
    public CssFunctionImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitFunction(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CssVisitor){
            accept((CssVisitor)visitor);
        }else{
            super.accept(visitor);
        }
    }

    @NotNull
    @Override
    public CssTermList getTermList() {
        // notNullChild, from the platform base class, flags a missing term list rather than
        // quietly handing null to callers that rely on the @NotNull annotation.
        return notNullChild(PsiTreeUtil.getChildOfType(this, CssTermList.class));
    }
}
