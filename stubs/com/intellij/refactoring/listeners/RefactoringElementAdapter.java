// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

/** Hears of an element being moved or renamed, and of that being undone. */
public abstract class RefactoringElementAdapter implements RefactoringElementListener {
    @Override
    public final void elementMoved(PsiElement newElement) {
        elementRenamedOrMoved(newElement);
    }

    @Override
    public final void elementRenamed(PsiElement newElement) {
        elementRenamedOrMoved(newElement);
    }

    protected abstract void elementRenamedOrMoved(PsiElement newElement);

    public abstract void undoElementMovedOrRenamed(PsiElement newElement, String oldQualifiedName);
}
