package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a CSS key frames.
 */
public interface CssKeyFrames extends PsiElement {
    @Nullable
    CssKeyFramesBlockList getKeyFramesBlockList();
}
