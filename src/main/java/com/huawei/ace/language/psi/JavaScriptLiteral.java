package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript literal.
 */
public interface JavaScriptLiteral extends PsiElement {
    @Nullable
    JavaScriptExpression getExpression();
}
