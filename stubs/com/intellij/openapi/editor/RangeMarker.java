// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

/** A range of a document. */
public interface RangeMarker {
    Document getDocument();

    int getStartOffset();

    int getEndOffset();

    /** Stops following the document's changes. */
    default void dispose() {
    }
}
