// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.colors.EditorColorsScheme;

import java.awt.Color;

/** A highlighted range of a document, with what it tells in the error stripe. */
public interface RangeHighlighter {
    RangeHighlighter[] EMPTY_ARRAY = new RangeHighlighter[0];

    int getStartOffset();

    int getEndOffset();

    int getLayer();

    TextAttributes getTextAttributes();

    /** The tooltip of the error stripe mark: a highlight info for an error or warning, else null. */
    Object getErrorStripeTooltip();

    Color getErrorStripeMarkColor(EditorColorsScheme scheme);

    boolean isValid();

    void dispose();
}
