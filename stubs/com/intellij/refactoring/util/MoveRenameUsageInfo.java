// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;

/** A usage of an element that is moved or renamed: the reference, and what it refers to. */
public class MoveRenameUsageInfo extends UsageInfo {
    private final PsiElement referencedElement;

    public MoveRenameUsageInfo(PsiElement element, PsiReference reference, int startOffset, int endOffset,
        PsiElement referencedElement, boolean nonCodeUsage) {
        super(element, reference, startOffset, endOffset, nonCodeUsage);
        this.referencedElement = referencedElement;
    }

    public MoveRenameUsageInfo(PsiReference reference, PsiElement referencedElement) {
        this(reference.getElement(), reference, reference.getRangeInElement().getStartOffset(),
            reference.getRangeInElement().getEndOffset(), referencedElement, false);
    }

    public PsiElement getReferencedElement() {
        return referencedElement;
    }
}
