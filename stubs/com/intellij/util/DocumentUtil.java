// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

public class DocumentUtil {
    /** The end of the line that holds the offset. */
    public static int getLineEndOffset(int offset, Document document) {
        return offset >= document.getTextLength() ? document.getTextLength()
                : document.getLineEndOffset(document.getLineNumber(offset));
    }

    /** The first offset in the range that holds neither a space nor a tab; the range's end when there is none. */
    public static int getFirstNonSpaceCharOffset(Document document, int startOffset, int endOffset) {
        CharSequence text = document.getCharsSequence();
        for (int i = startOffset; i < endOffset; i++) {
            char c = text.charAt(i);
            if (c != ' ' && c != '\t') {
                return i;
            }
        }
        return endOffset;
    }

    public static TextRange getLineTextRange(Document document, int line) {
        return TextRange.create(document.getLineStartOffset(line), document.getLineEndOffset(line));
    }
}
