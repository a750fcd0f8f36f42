/*
 * Selector-suffix element wrapping one parsed node, with CSS visitors sent to
 * visitCssSelectorSuffix. Five getters each probe the direct children for one kind of part:
 * attribute, class, id, pseudo-class or pseudo-element. Since every getter may return null, a
 * caller finds the parts that are present by checking which getters return non-null.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssAttributeSelector;
import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssCssSelectorSuffix;
import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.CssPseudoClass;
import com.huawei.ace.language.psi.CssPseudoElement;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssCssSelectorSuffixImpl extends ASTWrapperPsiElement implements CssCssSelectorSuffix {
    public CssCssSelectorSuffixImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitCssSelectorSuffix(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only a CssVisitor reaches visitCssSelectorSuffix; other visitors get the base class
        // behaviour.
        if (visitor instanceof CssVisitor){
            accept((CssVisitor)visitor);
        }else{
            super.accept(visitor);
        }
    }

    @Nullable
    @Override
    public CssAttributeSelector getAttributeSelector() {
        // Looks only one level down and returns the first match, so an attribute selector nested
        // deeper in the tree is not found here. Returns null if there is none.
        return PsiTreeUtil.getChildOfType(this, CssAttributeSelector.class);
    }

    @Nullable
    @Override
    public CssClassSelector getClassSelector() {
        return PsiTreeUtil.getChildOfType(this, CssClassSelector.class);
    }

    @Nullable
    @Override
    public CssIdSelector getIdSelector() {
        return PsiTreeUtil.getChildOfType(this, CssIdSelector.class);
    }

    @Nullable
    @Override
    public CssPseudoClass getPseudoClass() {
        return PsiTreeUtil.getChildOfType(this, CssPseudoClass.class);
    }

    @Nullable
    @Override
    public CssPseudoElement getPseudoElement() {
        // Uses the same one-level, first-match lookup as the getters above, and returns null when
        // no pseudo-element child exists.
        return PsiTreeUtil.getChildOfType(this, CssPseudoElement.class);
    }
}
