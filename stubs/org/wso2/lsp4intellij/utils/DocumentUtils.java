// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.utils;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;

import org.eclipse.lsp4j.Position;

/** Converts between editor offsets and LSP positions (zero-based line and character). */
public class DocumentUtils {
    public static Position offsetToLSPPos(Editor editor, int offset) {
        return ApplicationUtils.computableReadAction(() -> {
            Document document = editor.getDocument();
            int clamped = Math.max(0, Math.min(offset, document.getTextLength()));
            int line = document.getLineNumber(clamped);
            return new Position(line, clamped - document.getLineStartOffset(line));
        });
    }

    public static Position logicalToLSPPos(LogicalPosition position, Editor editor) {
        return new Position(position.line, position.column);
    }

    /** The offset of the position, or -1 when its line is not in the document. */
    public static int LSPPosToOffset(Editor editor, Position position) {
        return ApplicationUtils.computableReadAction(() -> {
            Document document = editor.getDocument();
            if (position == null || position.getLine() < 0 || position.getLine() >= document.getLineCount()) {
                return -1;
            }
            int lineStart = document.getLineStartOffset(position.getLine());
            int lineEnd = document.getLineEndOffset(position.getLine());
            return Math.min(lineStart + Math.max(position.getCharacter(), 0), lineEnd);
        });
    }
}
