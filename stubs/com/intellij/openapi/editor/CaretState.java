// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

/** A caret position with the selection around it. */
public class CaretState {
    private final LogicalPosition caretPosition;

    private final LogicalPosition selectionStart;

    private final LogicalPosition selectionEnd;

    public CaretState(LogicalPosition caretPosition, LogicalPosition selectionStart, LogicalPosition selectionEnd) {
        this.caretPosition = caretPosition;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
    }

    public LogicalPosition getCaretPosition() {
        return caretPosition;
    }

    public LogicalPosition getSelectionStart() {
        return selectionStart;
    }

    public LogicalPosition getSelectionEnd() {
        return selectionEnd;
    }
}
