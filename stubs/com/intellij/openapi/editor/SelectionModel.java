// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.Editor;

/** The selected range of an editor; empty when nothing is selected. */
public class SelectionModel {
    private final Editor editor;

    private int selectionStart;

    private int selectionEnd;

    public SelectionModel(Editor editor) {
        this.editor = editor;
    }

    public boolean hasSelection() {
        return selectionStart < selectionEnd;
    }

    public int getSelectionStart() {
        return hasSelection() ? selectionStart : editor.getCaretModel().getOffset();
    }

    public int getSelectionEnd() {
        return hasSelection() ? selectionEnd : editor.getCaretModel().getOffset();
    }

    public void setSelection(int startOffset, int endOffset) {
        selectionStart = Math.min(startOffset, endOffset);
        selectionEnd = Math.max(startOffset, endOffset);
    }

    public String getSelectedText() {
        return hasSelection() ? editor.getDocument().getText().substring(selectionStart, selectionEnd) : null;
    }

    public void removeSelection() {
        selectionStart = selectionEnd = 0;
    }
}
