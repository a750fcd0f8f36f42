package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS media block list.
 */
public interface CssMediaBlockList extends PsiElement {
}
