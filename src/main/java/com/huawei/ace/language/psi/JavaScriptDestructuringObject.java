package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript destructuring object.
 */
public interface JavaScriptDestructuringObject extends PsiElement {
}
