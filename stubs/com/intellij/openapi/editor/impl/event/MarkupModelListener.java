// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.impl.event;

import com.intellij.openapi.editor.ex.RangeHighlighterEx;

/** Told when highlighters are added to, removed from or changed in a markup model. */
public interface MarkupModelListener {
    default void afterAdded(RangeHighlighterEx highlighter) {
    }

    default void beforeRemoved(RangeHighlighterEx highlighter) {
    }

    default void attributesChanged(RangeHighlighterEx highlighter, boolean renderersChanged, boolean fontStyleOrColorChanged) {
    }
}
