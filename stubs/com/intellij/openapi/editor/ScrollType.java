// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

/** How the view moves to show the caret. */
public enum ScrollType {
    RELATIVE, CENTER, MAKE_VISIBLE, CENTER_UP, CENTER_DOWN;
}
