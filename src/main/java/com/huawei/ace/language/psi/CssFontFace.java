package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a CSS font face.
 */
public interface CssFontFace extends PsiElement {
    @Nullable
    CssBlock getBlock();
}
