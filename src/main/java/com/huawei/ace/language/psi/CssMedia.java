package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS media.
 */
public interface CssMedia extends PsiElement {
}
