package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a CSS attribute selector.
 */
public interface CssAttributeSelector extends PsiElement {
    @Nullable
    CssAttributeRside getAttributeRside();
}
