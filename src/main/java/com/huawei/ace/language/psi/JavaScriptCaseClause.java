package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript case clause.
 */
public interface JavaScriptCaseClause extends PsiElement {
}
