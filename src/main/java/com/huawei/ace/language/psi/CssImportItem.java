package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a CSS import item.
 */
public interface CssImportItem extends PsiElement {
    @Nullable
    CssImportDeclaration getImportDeclaration();
    @Nullable
    CssMediumList getMediumList();
}
