// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;

/** An element listed under "go to related". */
public class GotoRelatedItem {
    private final PsiElement element;

    public GotoRelatedItem(PsiElement element) {
        this.element = element;
    }

    public PsiElement getElement() {
        return element;
    }

    public void navigate() {
        if (element instanceof Navigatable) {
            ((Navigatable) element).navigate(true);
        }
    }
}
