// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.safeDelete.usageInfo;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

/** A reference to an element to delete; safe when deleting the element does not break it. */
public class SafeDeleteReferenceSimpleDeleteUsageInfo extends UsageInfo {
    private final PsiElement referencedElement;
    private final boolean safeDelete;

    public SafeDeleteReferenceSimpleDeleteUsageInfo(PsiElement element, PsiElement referencedElement,
        boolean isSafeDelete) {
        super(element);
        this.referencedElement = referencedElement;
        this.safeDelete = isSafeDelete;
    }

    public PsiElement getReferencedElement() {
        return referencedElement;
    }

    public boolean isSafeDelete() {
        return safeDelete;
    }
}
