package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS import url style.
 */
public interface CssImportUrlStyle extends PsiElement {
}
