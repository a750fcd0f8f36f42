// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

import com.intellij.openapi.editor.Document;

/** The text the formatter reads: lines and offsets of a document. */
public interface FormattingDocumentModel {
    Document getDocument();

    default int getLineNumber(int offset) {
        return getDocument().getLineNumber(offset);
    }

    default int getLineStartOffset(int line) {
        return getDocument().getLineStartOffset(line);
    }

    default int getTextLength() {
        return getDocument().getTextLength();
    }

    default CharSequence getText(com.intellij.openapi.util.TextRange range) {
        return getDocument().getText(range);
    }
}
