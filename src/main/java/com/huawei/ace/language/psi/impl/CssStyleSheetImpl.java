/*
 * PSI element for a style sheet node that gives visitors a typed entry point and typed access to
 * its import list and rule statement children. Visitors that implement CssVisitor are sent to
 * visitStyleSheet; any other visitor gets the generic element handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssImportList;
import com.huawei.ace.language.psi.CssRuleStatement;
import com.huawei.ace.language.psi.CssStyleSheet;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CssStyleSheetImpl extends ASTWrapperPsiElement implements CssStyleSheet {

    public CssStyleSheetImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitStyleSheet(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only CssVisitor has visitStyleSheet, so other PsiElementVisitor instances fall back to
        // the base behaviour and generic tree walks keep working.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        }
        else {
            super.accept(visitor);
        }
    }

    @NotNull
    @Override
    public CssImportList getImportList() {
        // Takes the first direct child of this type; notNullChild fails instead of returning null
        // when the child is absent, which is what backs the @NotNull contract.
        return (CssImportList) notNullChild(PsiTreeUtil.getChildOfType(this, CssImportList.class));
    }

    @NotNull
    @Override
    public CssRuleStatement getRuleStatement() {
        return (CssRuleStatement) notNullChild(PsiTreeUtil.getChildOfType(this, CssRuleStatement.class));
    }
}
