// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public class PsiEquivalenceUtil {
    /** Two elements are equivalent when they are the same, or either says it is equivalent to the other. */
    public static boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
        return element1 == element2 || element1 != null && element2 != null
                && (element1.isEquivalentTo(element2) || element2.isEquivalentTo(element1));
    }
}
