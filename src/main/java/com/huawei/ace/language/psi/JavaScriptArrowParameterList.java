package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript arrow parameter list.
 */
public interface JavaScriptArrowParameterList extends PsiElement {
}
