// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A variable declared in a code block. */
public interface PsiLocalVariable extends PsiVariable {
}
