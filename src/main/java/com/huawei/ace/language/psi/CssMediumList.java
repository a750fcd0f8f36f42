package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS medium list.
 */
public interface CssMediumList extends PsiElement {
}
