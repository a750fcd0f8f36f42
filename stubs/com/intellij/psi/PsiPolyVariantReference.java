// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A reference that can resolve to several elements. */
public interface PsiPolyVariantReference extends PsiReference {
    ResolveResult[] multiResolve(boolean incompleteCode);
}
