// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Describes elements for a location (extension point elementDescriptionProvider). */
public interface ElementDescriptionProvider {
    String getElementDescription(PsiElement element, ElementDescriptionLocation location);
}
