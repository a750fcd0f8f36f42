package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript export specifier.
 */
public interface JavaScriptExportSpecifier extends PsiElement {
}
