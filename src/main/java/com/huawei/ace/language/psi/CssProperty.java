package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS property.
 */
public interface CssProperty extends PsiElement {
}
