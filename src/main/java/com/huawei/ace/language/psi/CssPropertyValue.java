package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS property value.
 */
public interface CssPropertyValue extends PsiElement {
}
