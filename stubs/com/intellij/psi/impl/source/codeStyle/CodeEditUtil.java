// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.lang.ASTNode;

/** Edits of the syntax tree made by code-style processors. */
public final class CodeEditUtil {
    private CodeEditUtil() {
    }

    public static void replaceChild(ASTNode parent, ASTNode oldChild, ASTNode newChild) {
        parent.replaceChild(oldChild, newChild);
    }
}
