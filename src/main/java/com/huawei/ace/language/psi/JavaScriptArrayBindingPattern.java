package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript array binding pattern.
 */
public interface JavaScriptArrayBindingPattern extends PsiElement {
}
