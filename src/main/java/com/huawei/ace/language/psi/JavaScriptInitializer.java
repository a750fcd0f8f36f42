package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript initializer.
 */
public interface JavaScriptInitializer extends PsiElement {
}
