// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** The resources of a try-with-resources statement. */
public interface PsiResourceList extends PsiElement {
}
