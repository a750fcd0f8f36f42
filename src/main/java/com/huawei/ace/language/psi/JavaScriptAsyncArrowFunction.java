package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript async arrow function.
 */
public interface JavaScriptAsyncArrowFunction extends PsiElement {
}
