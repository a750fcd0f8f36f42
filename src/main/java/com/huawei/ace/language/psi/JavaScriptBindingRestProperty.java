package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript binding rest property.
 */
public interface JavaScriptBindingRestProperty extends PsiElement {
}
