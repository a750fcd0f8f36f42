package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript destructuring short property.
 */
public interface JavaScriptDestructuringShortProperty extends PsiElement {
}
