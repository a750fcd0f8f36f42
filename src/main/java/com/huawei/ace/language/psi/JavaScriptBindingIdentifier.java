package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript binding identifier.
 */
public interface JavaScriptBindingIdentifier extends PsiElement {
}
