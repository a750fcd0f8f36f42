package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript export clause.
 */
public interface JavaScriptExportClause extends PsiElement {
}
