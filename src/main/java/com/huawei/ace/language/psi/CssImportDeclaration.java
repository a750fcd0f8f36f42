package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a CSS import declaration.
 */
public interface CssImportDeclaration extends PsiElement {
    @Nullable
    CssImportUrlStyle getImportUrlStyle();
}
