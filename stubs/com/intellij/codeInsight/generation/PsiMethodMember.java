// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.infos.CandidateInfo;

/** A method offered to override or implement. */
public class PsiMethodMember {
    private final PsiMethod method;
    private final PsiSubstitutor substitutor;

    public PsiMethodMember(CandidateInfo info) {
        this.method = (PsiMethod) info.getElement();
        this.substitutor = info.getSubstitutor();
    }

    public PsiMethod getElement() {
        return method;
    }

    public PsiSubstitutor getSubstitutor() {
        return substitutor;
    }
}
