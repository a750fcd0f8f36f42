// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

@FunctionalInterface
public interface PsiElementFilter {
    boolean isAccepted(PsiElement element);
}
