// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

/** The caret of an editor: one offset in its document. */
public class CaretModel {
    private final Editor editor;
    private int offset;

    public CaretModel(Editor editor) {
        this.editor = editor;
    }

    public int getOffset() {
        return Math.min(offset, editor.getDocument().getTextLength());
    }

    public void moveToOffset(int offset) {
        this.offset = Math.max(0, Math.min(offset, editor.getDocument().getTextLength()));
        EditorFactory.getInstance().getEventMulticaster().fireCaretPositionChanged(
            new com.intellij.openapi.editor.event.CaretEvent(editor, getCurrentCaret()));
    }

    public LogicalPosition getLogicalPosition() {
        return editor.offsetToLogicalPosition(getOffset());
    }

    public void moveToLogicalPosition(LogicalPosition position) {
        moveToOffset(editor.logicalPositionToOffset(position));
    }

    public void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean blockSelection,
        boolean scrollToCaret) {
        LogicalPosition position = getLogicalPosition();
        moveToLogicalPosition(new LogicalPosition(position.line + lineShift, position.column + columnShift));
    }

    /** The offset where the caret's line starts. */
    public int getVisualLineStart() {
        Document document = editor.getDocument();
        return document.getLineStartOffset(document.getLineNumber(getOffset()));
    }

    /** The offset where the next line starts (the text's end on the last line). */
    public int getVisualLineEnd() {
        Document document = editor.getDocument();
        int line = document.getLineNumber(getOffset());
        return line + 1 < document.getLineCount() ? document.getLineStartOffset(line + 1) : document.getTextLength();
    }

    public Caret getCurrentCaret() {
        return new Caret(editor);
    }

    public Caret getPrimaryCaret() {
        return getCurrentCaret();
    }

    /** Puts the caret at the first state's position and selects its range. */
    public void setCaretsAndSelections(java.util.List<CaretState> caretStates) {
        if (caretStates.isEmpty()) {
            return;
        }
        CaretState state = caretStates.get(0);
        if (state.getSelectionStart() != null && state.getSelectionEnd() != null) {
            editor.getSelectionModel().setSelection(editor.logicalPositionToOffset(state.getSelectionStart()),
                editor.logicalPositionToOffset(state.getSelectionEnd()));
        }
        if (state.getCaretPosition() != null) {
            moveToLogicalPosition(state.getCaretPosition());
        }
    }
}
