/*
 * Tells the platform's comment actions which strings open and close JavaScript comments; both
 * commented-block methods return null, and the doc-comment methods give the opening, line and
 * closing strings of a documentation comment.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.Commenter;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

/**
 * Line, block and documentation comments of JavaScript, opened by "//", "/*" and "/**". The lexer gives all of them
 * one comment token.
 */
public class JavaScriptCommenter implements Commenter {
    @Nullable
    @Override
    public String getLineCommentPrefix() {
        return "//";
    }

    @Nullable
    @Override
    public String getBlockCommentPrefix() {
        return "/*";
    }

    @Nullable
    @Override
    public String getBlockCommentSuffix() {
        return "*/";
    }

    @Nullable
    @Override
    public String getCommentedBlockCommentPrefix() {
        return null;
    }

    @Nullable
    @Override
    public String getCommentedBlockCommentSuffix() {
        return null;
    }

    /**
     * This token and the doc comment start token are the same COMMENT type, so code asking either
     * question can't use the token type to tell a doc comment from a plain block comment.
     */
    public IElementType getBlockCommentTokenType() {
        return JavaScriptTypes.COMMENT;
    }

    public IElementType getBlockDocStartTokenType() {
        return JavaScriptTypes.COMMENT;
    }

    public String getDocumentationCommentPrefix() {
        return "/**";
    }

    public String getDocumentationCommentLinePrefix() {
        return "*";
    }

    public String getDocumentationCommentSuffix() {
        return "*/";
    }
}
