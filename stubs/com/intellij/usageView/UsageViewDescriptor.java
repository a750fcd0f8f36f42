// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

/** What a usage view of a refactoring shows: the elements and the headers. */
public interface UsageViewDescriptor {
    PsiElement[] getElements();

    String getProcessedElementsHeader();

    String getCodeReferencesText(int usagesCount, int filesCount);

    default String getCommentReferencesText(int usagesCount, int filesCount) {
        return null;
    }
}
