package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript parameter list.
 */
public interface JavaScriptParameterList extends PsiElement {
}
