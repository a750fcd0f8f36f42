package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript import specifier.
 */
public interface JavaScriptImportSpecifier extends PsiElement {
}
