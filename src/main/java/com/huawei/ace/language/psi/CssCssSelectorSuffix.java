/*
 * Gives typed access to the parts a CSS selector suffix node can hold; every getter is nullable,
 * so callers check each one for null.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a CSS css selector suffix.
 */
public interface CssCssSelectorSuffix extends PsiElement {
    @Nullable
    CssAttributeSelector getAttributeSelector();
    @Nullable
    CssClassSelector getClassSelector();
    @Nullable
    CssIdSelector getIdSelector();
    @Nullable
    CssPseudoClass getPseudoClass();
    @Nullable
    CssPseudoElement getPseudoElement();
}
