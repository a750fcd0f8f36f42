// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeHighlighting;

/** Highlights an editor in the background. */
public interface BackgroundEditorHighlighter {
}
