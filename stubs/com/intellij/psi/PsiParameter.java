// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A parameter of a method. */
public interface PsiParameter extends PsiVariable {
    PsiParameter[] EMPTY_ARRAY = new PsiParameter[0];
}
