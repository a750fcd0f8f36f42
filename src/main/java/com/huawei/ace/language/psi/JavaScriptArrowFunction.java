package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript arrow function.
 */
public interface JavaScriptArrowFunction extends PsiElement {
}
