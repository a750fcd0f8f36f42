package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a CSS function.
 */
public interface CssFunction extends PsiElement {
    @NotNull
    CssTermList getTermList();
}
