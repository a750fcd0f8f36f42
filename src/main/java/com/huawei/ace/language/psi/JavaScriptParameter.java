/*
 * Gives a parameter its assign expression, which is null when the parameter has none.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript parameter.
 */
public interface JavaScriptParameter extends PsiElement {
    @Nullable
    JavaScriptAssignExpression getAssignExpression();
}
