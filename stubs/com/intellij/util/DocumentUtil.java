// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

public class DocumentUtil {
    public static TextRange getLineTextRange(Document document, int line) {
        return TextRange.create(document.getLineStartOffset(line), document.getLineEndOffset(line));
    }
}
