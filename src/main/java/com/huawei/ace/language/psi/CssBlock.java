package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS block.
 */
public interface CssBlock extends PsiElement {
}
