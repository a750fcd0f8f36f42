// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.MarkupModelImpl;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;

/** Highlights the line of an execution point in its document; the gutter icon is not drawn here. */
public class ExecutionPointHighlighter {
    private static final int EXECUTION_POINT_LAYER = 5999;

    private RangeHighlighter highlighter;

    public ExecutionPointHighlighter(Project project) {
    }

    /**
     * Ignores notTopFrame and the gutter renderer, and passes no text attributes. The host takes
     * the line's colours from the editor scheme, uses other colours for a frame that is not on
     * top, and draws the renderer's icon.
     */
    public synchronized void show(XSourcePosition position, boolean notTopFrame, GutterIconRenderer gutterIconRenderer) {
        hide();
        Document document = FileDocumentManager.getInstance().getDocument(position.getFile());
        if (document == null || position.getLine() >= document.getLineCount()) {
            return;
        }
        highlighter = MarkupModelImpl.forDocument(document).addRangeHighlighter(
            document.getLineStartOffset(position.getLine()), document.getLineEndOffset(position.getLine()),
            EXECUTION_POINT_LAYER, null, HighlighterTargetArea.LINES_IN_RANGE);
    }

    public synchronized void hide() {
        if (highlighter != null) {
            highlighter.dispose();
            highlighter = null;
        }
    }
}
