package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript element list.
 */
public interface JavaScriptElementList extends PsiElement {
}
