package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript do while statement.
 */
public interface JavaScriptDoWhileStatement extends PsiElement {
    @Nullable
    JavaScriptBlockStatement getBlockStatement();
}
