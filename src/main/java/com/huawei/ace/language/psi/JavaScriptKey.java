package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript key.
 */
public interface JavaScriptKey extends PsiElement {
}
