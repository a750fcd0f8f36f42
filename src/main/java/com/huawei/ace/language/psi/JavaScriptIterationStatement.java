package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript iteration statement.
 */
public interface JavaScriptIterationStatement extends PsiElement {
}
