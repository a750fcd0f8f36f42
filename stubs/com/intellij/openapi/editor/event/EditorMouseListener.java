// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.event;

public interface EditorMouseListener {
    default void mouseClicked(EditorMouseEvent event) {
    }
}
