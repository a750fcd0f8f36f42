/*
 * Gives the array or object pattern inside a binding pattern; both getters are nullable, so check
 * each one.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript binding pattern.
 */
public interface JavaScriptBindingPattern extends PsiElement {
    @Nullable
    JavaScriptArrayBindingPattern getArrayBindingPattern();
    @Nullable
    JavaScriptObjectBindingPattern getObjectBindingPattern();
}
