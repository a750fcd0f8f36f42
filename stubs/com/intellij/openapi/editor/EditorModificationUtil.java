// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

public class EditorModificationUtil {
    public static void moveCaretRelatively(Editor editor, int caretShift) {
        CaretModel caretModel = editor.getCaretModel();
        caretModel.moveToOffset(caretModel.getOffset() + caretShift);
    }

    /** Inserts the text at the caret and moves the caret after it. */
    public static void insertStringAtCaret(Editor editor, String text) {
        int offset = editor.getCaretModel().getOffset();
        editor.getDocument().insertString(offset, text);
        editor.getCaretModel().moveToOffset(offset + text.length());
    }

    /** Whether the editor's text may be changed: not a viewer, and its document writable. */
    public static boolean checkModificationAllowed(Editor editor) {
        return !editor.isViewer() && editor.getDocument().isWritable();
    }
}
