package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript switch statement.
 */
public interface JavaScriptSwitchStatement extends PsiElement {
}
