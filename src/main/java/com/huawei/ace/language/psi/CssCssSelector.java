package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS css selector.
 */
public interface CssCssSelector extends PsiElement {
}
