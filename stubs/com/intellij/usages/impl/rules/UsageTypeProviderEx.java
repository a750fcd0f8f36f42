// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.usages.impl.rules;

import com.intellij.psi.PsiElement;
import com.intellij.usages.UsageTarget;

/** Tells the kind of a usage of given targets. */
public interface UsageTypeProviderEx extends UsageTypeProvider {
    UsageType getUsageType(PsiElement element, UsageTarget[] targets);
}
