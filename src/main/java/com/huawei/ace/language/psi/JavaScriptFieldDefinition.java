package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript field definition.
 */
public interface JavaScriptFieldDefinition extends PsiElement {
}
