// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** The type arguments of a reference, in angle brackets. */
public interface PsiReferenceParameterList extends PsiElement {
}
