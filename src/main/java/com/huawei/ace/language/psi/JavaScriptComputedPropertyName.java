package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript computed property name.
 */
public interface JavaScriptComputedPropertyName extends PsiElement {
}
