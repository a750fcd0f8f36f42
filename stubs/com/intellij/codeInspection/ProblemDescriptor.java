// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

/** A problem found in a range of elements of a file. */
public interface ProblemDescriptor extends CommonProblemDescriptor {
    ProblemDescriptor[] EMPTY_ARRAY = new ProblemDescriptor[0];

    PsiElement getPsiElement();

    PsiElement getStartElement();

    PsiElement getEndElement();

    ProblemHighlightType getHighlightType();
}
