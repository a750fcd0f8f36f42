// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.util;

import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiStatement;

/** Refactoring helpers. */
public class RefactoringUtil {
    /** The statement around the place that stands directly in a code block; null outside any. */
    public static PsiElement getParentStatement(PsiElement place, boolean skipScriptCode) {
        for (PsiElement current = place; current != null && !(current instanceof PsiMember); current = current.getParent()) {
            if (current instanceof PsiStatement && current.getParent() instanceof PsiCodeBlock) {
                return current;
            }
        }
        return null;
    }
}
