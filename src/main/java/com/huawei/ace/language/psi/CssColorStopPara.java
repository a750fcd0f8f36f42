package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a CSS color stop para.
 */
public interface CssColorStopPara extends PsiElement {
    @Nullable
    CssFunction getFunction();
    @Nullable
    CssNumberItem getNumberItem();
}
