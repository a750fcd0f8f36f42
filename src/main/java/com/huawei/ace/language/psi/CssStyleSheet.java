package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a CSS style sheet.
 */
public interface CssStyleSheet extends PsiElement {
    @NotNull
    CssImportList getImportList();
    @NotNull
    CssRuleStatement getRuleStatement();
}
