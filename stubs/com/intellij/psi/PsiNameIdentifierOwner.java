// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A named element whose name is written by one of its children. */
public interface PsiNameIdentifierOwner extends PsiNamedElement {
    PsiElement getNameIdentifier();
}
