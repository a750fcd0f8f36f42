package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS number item.
 */
public interface CssNumberItem extends PsiElement {
}
