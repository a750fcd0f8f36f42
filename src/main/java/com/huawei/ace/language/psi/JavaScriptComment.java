package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript comment.
 */
public interface JavaScriptComment extends PsiElement {
}
