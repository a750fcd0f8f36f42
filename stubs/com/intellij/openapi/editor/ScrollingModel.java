// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.Editor;

/** The scroll position of an editor; without a screen it keeps the caret it was told to show. */
public class ScrollingModel {
    private final Editor editor;

    private int visibleOffset;

    public ScrollingModel(Editor editor) {
        this.editor = editor;
    }

    public void scrollToCaret(ScrollType scrollType) {
        visibleOffset = editor.getCaretModel().getOffset();
    }

    public void scrollTo(LogicalPosition position, ScrollType scrollType) {
        visibleOffset = editor.logicalPositionToOffset(position);
    }

    /** The offset last scrolled into view. */
    public int getVisibleOffset() {
        return visibleOffset;
    }
}
