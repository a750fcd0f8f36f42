/*
 * Gives an object binding pattern's property list and rest property; both getters are nullable, so
 * either part may be missing.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript object binding pattern.
 */
public interface JavaScriptObjectBindingPattern extends PsiElement {
    @Nullable
    JavaScriptBindingPropertyList getBindingPropertyList();
    @Nullable
    JavaScriptBindingRestProperty getBindingRestProperty();
}
