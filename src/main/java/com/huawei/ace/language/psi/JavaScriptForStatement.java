package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript for statement.
 */
public interface JavaScriptForStatement extends PsiElement {
    @Nullable
    JavaScriptBlockStatement getBlockStatement();
}
