package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript class element.
 */
public interface JavaScriptClassElement extends PsiElement {
}
