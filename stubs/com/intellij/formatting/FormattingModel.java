// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

/** A file's root block over its document. */
public interface FormattingModel {
    Block getRootBlock();

    FormattingDocumentModel getDocumentModel();

    /** Replaces the white space in the range; the range's new extent. */
    TextRange replaceWhiteSpace(TextRange textRange, String whiteSpace);

    default TextRange shiftIndentInsideRange(com.intellij.lang.ASTNode node, TextRange range, int indent) {
        return range;
    }

    default void commitChanges() {
    }
}
