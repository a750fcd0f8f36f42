package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript for await statement.
 */
public interface JavaScriptForAwaitStatement extends PsiElement {
    @Nullable
    JavaScriptBlockStatement getBlockStatement();
}
