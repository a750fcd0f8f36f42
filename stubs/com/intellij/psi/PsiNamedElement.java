// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** An element with a name. */
public interface PsiNamedElement extends PsiElement {
    String getName();

    PsiElement setName(String name);
}
