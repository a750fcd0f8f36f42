package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript catch block.
 */
public interface JavaScriptCatchBlock extends PsiElement {
}
