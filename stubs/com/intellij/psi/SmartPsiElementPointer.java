// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Points at a PSI element; the stand-in keeps the element itself, valid while it is. */
public interface SmartPsiElementPointer<E extends PsiElement> {
    E getElement();

    default PsiFile getContainingFile() {
        E element = getElement();
        return element == null ? null : element.getContainingFile();
    }
}
