package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript destructuring property.
 */
public interface JavaScriptDestructuringProperty extends PsiElement {
}
