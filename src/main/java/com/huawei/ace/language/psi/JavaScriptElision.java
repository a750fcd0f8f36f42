package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript elision.
 */
public interface JavaScriptElision extends PsiElement {
}
