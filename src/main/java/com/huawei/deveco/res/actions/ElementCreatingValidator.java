package com.huawei.deveco.res.actions;

import com.intellij.openapi.ui.InputValidator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Checks a name and creates the elements for it when the dialog may close.
 */
public interface ElementCreatingValidator extends InputValidator {
    /**
     * The elements created by the last successful {@link #canClose(String)}, or an empty array.
     */
    @NotNull
    PsiElement[] getCreatedElements();
}
