package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript export declaration.
 */
public interface JavaScriptExportDeclaration extends PsiElement {
}
