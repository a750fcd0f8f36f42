package com.huawei.ace.language.psi.query;

import com.intellij.psi.PsiElement;

/**
 * <p>
 * JavaScript statement PSI API.
 *
 */
public interface JavaScriptStatement extends PsiElement {
}
