// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThreeState;

/** Decides whether completion pops up by itself at a place; UNSURE leaves it to the others. */
public abstract class CompletionConfidence {
    public ThreeState shouldSkipAutopopup(PsiElement contextElement, PsiFile psiFile, int offset) {
        return ThreeState.UNSURE;
    }
}
