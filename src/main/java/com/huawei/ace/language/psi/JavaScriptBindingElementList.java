package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript binding element list.
 */
public interface JavaScriptBindingElementList extends PsiElement {
}
