package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript while statement.
 */
public interface JavaScriptWhileStatement extends PsiElement {
    @Nullable
    JavaScriptBlockStatement getBlockStatement();
}
