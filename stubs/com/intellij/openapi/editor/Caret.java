// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

/** The caret of an editor, with the editor's selection. */
public class Caret {
    private final Editor editor;

    public Caret(Editor editor) {
        this.editor = editor;
    }

    public Editor getEditor() {
        return editor;
    }

    public int getOffset() {
        return editor.getCaretModel().getOffset();
    }

    public boolean hasSelection() {
        return editor.getSelectionModel().hasSelection();
    }
}
