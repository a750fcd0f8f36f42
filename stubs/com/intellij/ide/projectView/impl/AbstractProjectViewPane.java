// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.projectView.impl;

import com.intellij.psi.PsiElement;

/**
 * A pane of the project view, with its selection.
 */
public class AbstractProjectViewPane {
    private Object mySelectedElement;

    public PsiElement[] getSelectedPSIElements() {
        return mySelectedElement instanceof PsiElement ? new PsiElement[] {(PsiElement) mySelectedElement}
            : PsiElement.EMPTY_ARRAY;
    }

    public void setSelectedElement(Object element) {
        mySelectedElement = element;
    }
}
