// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.usages.impl.rules;

import com.intellij.psi.PsiElement;

/** Tells the kind of a usage (extension point usageTypeProvider). */
public interface UsageTypeProvider {
    UsageType getUsageType(PsiElement element);
}
