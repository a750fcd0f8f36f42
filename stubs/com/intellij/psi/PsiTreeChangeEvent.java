// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A change of a PSI tree: the file, the parent and the children concerned. */
public interface PsiTreeChangeEvent {
    PsiFile getFile();

    PsiElement getParent();

    PsiElement getChild();

    PsiElement getOldChild();

    PsiElement getNewChild();

    PsiElement getElement();

    String getPropertyName();
}
