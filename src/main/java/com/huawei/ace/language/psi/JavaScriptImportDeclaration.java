package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript import declaration.
 */
public interface JavaScriptImportDeclaration extends PsiElement {
}
