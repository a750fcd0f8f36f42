// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang;

/** A language's comment syntax. */
public interface Commenter {
    String getLineCommentPrefix();

    String getBlockCommentPrefix();

    String getBlockCommentSuffix();

    String getCommentedBlockCommentPrefix();

    String getCommentedBlockCommentSuffix();

    /** The token type of a block comment; null where the language does not say. */
    default com.intellij.psi.tree.IElementType getBlockCommentTokenType() {
        return null;
    }
}
