package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript destructuring array.
 */
public interface JavaScriptDestructuringArray extends PsiElement {
}
