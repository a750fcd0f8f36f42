// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.util.ProcessingContext;

/** Gives the references of elements that a registered pattern accepts. */
public abstract class PsiReferenceProvider {
    public abstract PsiReference[] getReferencesByElement(PsiElement element, ProcessingContext context);

    /** Whether a reference of this provider may resolve to the target (used by searches). */
    public boolean acceptsTarget(PsiElement target) {
        return true;
    }
}
