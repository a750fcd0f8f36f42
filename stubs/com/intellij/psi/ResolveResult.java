// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

public interface ResolveResult {
    ResolveResult[] EMPTY_ARRAY = new ResolveResult[0];

    PsiElement getElement();

    boolean isValidResult();
}
