package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript case block.
 */
public interface JavaScriptCaseBlock extends PsiElement {
}
