package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a CSS rule statement.
 */
public interface CssRuleStatement extends PsiElement {
}
