package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript property definition.
 */
public interface JavaScriptPropertyDefinition extends PsiElement {
    @Nullable
    JavaScriptMethodDefinition getMethodDefinition();
}
