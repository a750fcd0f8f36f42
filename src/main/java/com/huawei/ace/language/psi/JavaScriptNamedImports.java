package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript named imports.
 */
public interface JavaScriptNamedImports extends PsiElement {
}
