// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.markup;

/** Whether a highlighter covers its exact range or whole lines. */
public enum HighlighterTargetArea {
    EXACT_RANGE, LINES_IN_RANGE;
}
