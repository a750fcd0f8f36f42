package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS property value list.
 */
public interface CssPropertyValueList extends PsiElement {
}
