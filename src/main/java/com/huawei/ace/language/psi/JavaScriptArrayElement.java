package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript array element.
 */
public interface JavaScriptArrayElement extends PsiElement {
}
