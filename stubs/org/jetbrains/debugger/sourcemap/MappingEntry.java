// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.debugger.sourcemap;

/** One mapping of a source map: a place in the generated file and the place of the source it comes from. */
public interface MappingEntry {
    int getGeneratedLine();

    int getGeneratedColumn();

    int getSourceLine();

    int getSourceColumn();

    /** The index of the source in the map's sources, or -1 when the place maps to no source. */
    int getSource();
}
