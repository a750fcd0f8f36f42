package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript array element rest.
 */
public interface JavaScriptArrayElementRest extends PsiElement {
}
