package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript object key value.
 */
public interface JavaScriptObjectKeyValue extends PsiElement {
    @NotNull
    JavaScriptExpression getExpression();
    @NotNull
    JavaScriptKey getKey();
}
