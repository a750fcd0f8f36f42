/*
 * Answers for any element, file and offset that the completion autopopup should not be skipped.
 */
package com.huawei.deveco.res.reference.groovy;

import com.intellij.codeInsight.completion.CompletionConfidence;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;

/**
 * Groovy completion confidence.
 */
class GroovyCompletionConfidence extends CompletionConfidence {

    @NotNull
    @Override
    public ThreeState shouldSkipAutopopup(@NotNull PsiElement contextElement, @NotNull PsiFile psiFile, int offset) {
        // NO is a definite answer, unlike UNSURE, so no further confidence check is consulted.
        return ThreeState.NO;
    }
}
