// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.highlighter;

import com.intellij.psi.tree.IElementType;

/** Walks the tokens of an editor's text from an offset. */
public interface HighlighterIterator {
    IElementType getTokenType();

    int getStart();

    int getEnd();

    void advance();

    void retreat();

    boolean atEnd();
}
