// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Registers reference providers for patterns (extension point psi.referenceContributor). */
public abstract class PsiReferenceContributor {
    public abstract void registerReferenceProviders(PsiReferenceRegistrar registrar);
}
