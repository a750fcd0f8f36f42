package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript doc comment start.
 */
public interface JavaScriptDocCommentStart extends PsiElement {
}
