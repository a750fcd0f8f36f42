// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;

/** Tells whether a quote typed in a token opens or closes a literal. */
public interface QuoteHandler {
    boolean isClosingQuote(HighlighterIterator iterator, int offset);

    boolean isOpeningQuote(HighlighterIterator iterator, int offset);

    boolean hasNonClosedLiteral(Editor editor, HighlighterIterator iterator, int offset);

    boolean isInsideLiteral(HighlighterIterator iterator);
}
