package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript variable declaration list.
 */
public interface JavaScriptVariableDeclarationList extends PsiElement {
}
