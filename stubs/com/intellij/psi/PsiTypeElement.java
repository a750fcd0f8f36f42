// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** The written type of a declaration. */
public interface PsiTypeElement extends PsiElement {
    PsiType getType();
}
