// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiElement;

/** A result that is a PSI element; its text is the element's. */
public class PsiElementResult implements Result {
    private final PsiElement element;

    public PsiElementResult(PsiElement element) {
        this.element = element;
    }

    public PsiElement getElement() {
        return element;
    }

    @Override
    public String toString() {
        return element == null ? "" : element.getText();
    }
}
