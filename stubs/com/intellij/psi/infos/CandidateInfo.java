// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.infos;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiSubstitutor;

/** An element found by a look-up, with the substitutor of its type parameters. */
public class CandidateInfo {
    private final PsiElement element;
    private final PsiSubstitutor substitutor;

    public CandidateInfo(PsiElement element, PsiSubstitutor substitutor) {
        this.element = element;
        this.substitutor = substitutor;
    }

    public PsiElement getElement() {
        return element;
    }

    public PsiSubstitutor getSubstitutor() {
        return substitutor;
    }
}
