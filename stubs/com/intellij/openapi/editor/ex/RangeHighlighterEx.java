// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.markup.RangeHighlighter;

/** A range highlighter of a markup model that tells listeners about it. */
public interface RangeHighlighterEx extends RangeHighlighter {
    void setErrorStripeTooltip(Object tooltip);
}
