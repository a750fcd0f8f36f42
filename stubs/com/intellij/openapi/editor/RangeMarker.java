// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

/** A range of a document. */
public interface RangeMarker {
    Document getDocument();

    int getStartOffset();

    int getEndOffset();

    /** Stops following the document's changes. */
    /** Whether text inserted right at the end goes into the range. */
    default void setGreedyToRight(boolean greedy) {
    }

    default void dispose() {
    }
}
