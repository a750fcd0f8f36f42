package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript default clause.
 */
public interface JavaScriptDefaultClause extends PsiElement {
}
