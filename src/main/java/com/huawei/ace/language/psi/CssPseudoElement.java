package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS pseudo element.
 */
public interface CssPseudoElement extends PsiElement {
}
