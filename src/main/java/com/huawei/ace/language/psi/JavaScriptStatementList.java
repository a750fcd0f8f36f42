package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript statement list.
 */
public interface JavaScriptStatementList extends PsiElement {
}
