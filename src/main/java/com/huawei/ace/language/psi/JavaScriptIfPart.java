/*
 * Exposes one condition-and-block pair of an if statement: the condition is required, while the
 * block may be missing.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript if part.
 */
public interface JavaScriptIfPart extends PsiElement {
    @NotNull
    JavaScriptExpression getExpression();
    @Nullable
    JavaScriptBlockStatement getBlockStatement();
}
