package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript imported binding.
 */
public interface JavaScriptImportedBinding extends PsiElement {
}
