// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/** How to search text occurrences of a deleted element: which places lie inside what is deleted. */
public class NonCodeUsageSearchInfo {
    private final Condition<PsiElement> insideDeletedCondition;
    private final PsiElement elementToSearch;

    public NonCodeUsageSearchInfo(Condition<PsiElement> insideDeletedCondition, PsiElement elementToSearch) {
        this.insideDeletedCondition = insideDeletedCondition;
        this.elementToSearch = elementToSearch;
    }

    public Condition<PsiElement> getInsideDeletedCondition() {
        return insideDeletedCondition;
    }

    public PsiElement getElementToSearch() {
        return elementToSearch;
    }
}
