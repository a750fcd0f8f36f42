/*
 * Keyframes rule element that sends CSS visitors to visitKeyFrames and exposes its list of
 * keyframe blocks through a direct-child lookup.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssKeyFrames;
import com.huawei.ace.language.psi.CssKeyFramesBlockList;
import com.huawei.ace.language.psi.CssVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssKeyFramesImpl extends ASTWrapperPsiElement implements CssKeyFrames {
    public CssKeyFramesImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitKeyFrames(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // CSS visitors get the typed visitKeyFrames call; all others use the base class's generic
        // visit.
        if (visitor instanceof CssVisitor){
            accept((CssVisitor)visitor);
        }else{
            super.accept(visitor);
        }
    }

    @Nullable
    @Override
    public CssKeyFramesBlockList getKeyFramesBlockList() {
        // Returns the first CssKeyFramesBlockList directly under this node, or null, so code that
        // iterates the frames must check before descending.
        return PsiTreeUtil.getChildOfType(this, CssKeyFramesBlockList.class);
    }
}
