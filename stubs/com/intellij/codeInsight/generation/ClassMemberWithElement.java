// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiElement;

/** A class member that stands for a PSI element. */
public interface ClassMemberWithElement extends ClassMember {
    PsiElement getElement();
}
