// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Told about the changes of PSI trees. */
public interface PsiTreeChangeListener {
    void beforeChildAddition(PsiTreeChangeEvent event);

    void beforeChildRemoval(PsiTreeChangeEvent event);

    void beforeChildReplacement(PsiTreeChangeEvent event);

    void beforeChildMovement(PsiTreeChangeEvent event);

    void beforeChildrenChange(PsiTreeChangeEvent event);

    void beforePropertyChange(PsiTreeChangeEvent event);

    void childAdded(PsiTreeChangeEvent event);

    void childRemoved(PsiTreeChangeEvent event);

    void childReplaced(PsiTreeChangeEvent event);

    void childrenChanged(PsiTreeChangeEvent event);

    void childMoved(PsiTreeChangeEvent event);

    void propertyChanged(PsiTreeChangeEvent event);
}
