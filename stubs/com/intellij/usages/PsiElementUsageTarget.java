// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.usages;

import com.intellij.psi.PsiElement;

/** A usage target that is a PSI element. */
public interface PsiElementUsageTarget extends UsageTarget {
    PsiElement getElement();
}
