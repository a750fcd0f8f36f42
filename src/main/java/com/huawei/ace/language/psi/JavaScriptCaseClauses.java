package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript case clauses.
 */
public interface JavaScriptCaseClauses extends PsiElement {
}
