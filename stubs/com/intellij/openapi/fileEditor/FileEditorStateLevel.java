// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor;

/** How much of an editor's state is kept. */
public enum FileEditorStateLevel {
    FULL, UNDO, NAVIGATION
}
