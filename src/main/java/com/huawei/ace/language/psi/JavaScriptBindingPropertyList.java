package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript binding property list.
 */
public interface JavaScriptBindingPropertyList extends PsiElement {
}
