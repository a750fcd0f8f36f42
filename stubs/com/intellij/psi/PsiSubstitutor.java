// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Maps type parameters to types; EMPTY leaves every type as it is. */
@FunctionalInterface
public interface PsiSubstitutor {
    PsiSubstitutor EMPTY = type -> type;

    PsiType substitute(PsiType type);
}
