// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

public class SafeDeleteProcessor {
    /** Whether an element lies inside (or is) one of the elements to delete. */
    public static Condition<PsiElement> getDefaultInsideDeletedCondition(PsiElement[] elementsToDelete) {
        return usage -> {
            for (PsiElement element = usage; element != null; element = element.getParent()) {
                for (PsiElement deleted : elementsToDelete) {
                    if (deleted.equals(element)) {
                        return true;
                    }
                }
            }
            return false;
        };
    }
}
