package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript class element name.
 */
public interface JavaScriptClassElementName extends PsiElement {
}
