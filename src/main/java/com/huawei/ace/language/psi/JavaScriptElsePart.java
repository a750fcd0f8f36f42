package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript else part.
 */
public interface JavaScriptElsePart extends PsiElement {
    @Nullable
    JavaScriptBlockStatement getBlockStatement();
}
