// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.Document;

/** The highlighters of a document. */
public interface MarkupModel {
    Document getDocument();

    RangeHighlighter[] getAllHighlighters();

    RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes textAttributes,
            HighlighterTargetArea targetArea);

    void removeHighlighter(RangeHighlighter highlighter);

    void removeAllHighlighters();
}
