// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A member of a class. */
public interface PsiMember extends PsiModifierListOwner, NavigatablePsiElement {
    PsiClass getContainingClass();
}
