package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS rule.
 */
public interface CssRule extends PsiElement {
}
