// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiMethod;

/** The host's method PSI. */
public abstract class PsiMethodImpl implements PsiMethod {
}
