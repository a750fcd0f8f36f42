package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a CSS term list.
 */
public interface CssTermList extends PsiElement {
    @NotNull
    List<CssPropertyValue> getPropertyValueList();
}
