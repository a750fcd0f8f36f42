package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS attribute rside.
 */
public interface CssAttributeRside extends PsiElement {
}
