// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.structureView;

/** Builds the structure view of a file. */
public interface StructureViewBuilder {
}
