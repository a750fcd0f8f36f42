// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;

/** Tells that the caret of an editor moved. */
public class CaretEvent {
    private final Editor editor;

    private final Caret caret;

    public CaretEvent(Editor editor, Caret caret) {
        this.editor = editor;
        this.caret = caret;
    }

    public Editor getEditor() {
        return editor;
    }

    public Caret getCaret() {
        return caret;
    }
}
