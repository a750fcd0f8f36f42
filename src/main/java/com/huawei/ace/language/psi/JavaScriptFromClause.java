package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript from clause.
 */
public interface JavaScriptFromClause extends PsiElement {
}
