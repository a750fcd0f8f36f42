package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript template interpolation.
 */
public interface JavaScriptTemplateInterpolation extends PsiElement {
}
