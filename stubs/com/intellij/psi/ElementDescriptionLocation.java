// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Where an element is described, such as the usage view. */
public abstract class ElementDescriptionLocation {
}
