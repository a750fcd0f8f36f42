// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A name in Java code. */
public interface PsiIdentifier extends PsiJavaToken {
}
