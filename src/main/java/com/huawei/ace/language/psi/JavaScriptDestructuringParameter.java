package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript destructuring parameter.
 */
public interface JavaScriptDestructuringParameter extends PsiElement {
}
