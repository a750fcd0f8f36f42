package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript expression; every expression kind extends it.
 */
public interface JavaScriptExpression extends PsiElement {
}
