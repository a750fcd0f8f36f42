// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.scope;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

/** Takes the declarations visible at a place, nearest first. */
public interface PsiScopeProcessor {
    /** False to end the walk. */
    boolean execute(PsiElement element, ResolveState state);
}
