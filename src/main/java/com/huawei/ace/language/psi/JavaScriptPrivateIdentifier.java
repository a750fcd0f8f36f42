package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript private identifier.
 */
public interface JavaScriptPrivateIdentifier extends PsiElement {
}
