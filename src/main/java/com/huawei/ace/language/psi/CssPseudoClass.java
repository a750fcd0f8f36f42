package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS pseudo class.
 */
public interface CssPseudoClass extends PsiElement {
}
