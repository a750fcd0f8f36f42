package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript finally block.
 */
public interface JavaScriptFinallyBlock extends PsiElement {
}
