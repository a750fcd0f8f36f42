package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS import list.
 */
public interface CssImportList extends PsiElement {
}
