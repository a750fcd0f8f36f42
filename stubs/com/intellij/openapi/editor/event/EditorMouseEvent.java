// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

import java.awt.event.MouseEvent;

/** A mouse event in an editor. */
public class EditorMouseEvent {
    private final Editor editor;

    private final MouseEvent mouseEvent;

    public EditorMouseEvent(Editor editor, MouseEvent mouseEvent) {
        this.editor = editor;
        this.mouseEvent = mouseEvent;
    }

    public Editor getEditor() {
        return editor;
    }

    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }
}
