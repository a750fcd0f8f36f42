// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.formatter;

import com.intellij.lang.ASTNode;
import com.intellij.psi.TokenType;

/** Helpers of formatting-model builders. */
public final class FormatterUtil {
    private FormatterUtil() {
    }

    /** True for a white-space node, or a node whose text is white space only. */
    public static boolean containsWhiteSpacesOnly(ASTNode node) {
        return node != null && (node.getElementType() == TokenType.WHITE_SPACE || node.getText().trim().isEmpty());
    }
}
