// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/** The text styles languages fall back to. */
public interface DefaultLanguageHighlighterColors {
    TextAttributesKey BLOCK_COMMENT = TextAttributesKey.createTextAttributesKey("DEFAULT_BLOCK_COMMENT");

    TextAttributesKey BRACES = TextAttributesKey.createTextAttributesKey("DEFAULT_BRACES");

    TextAttributesKey BRACKETS = TextAttributesKey.createTextAttributesKey("DEFAULT_BRACKETS");

    TextAttributesKey COMMA = TextAttributesKey.createTextAttributesKey("DEFAULT_COMMA");

    /**
     * Made with no fallback key in this stub, so a scheme's getAttributes finds only what is set
     * for it. In the platform, this key falls back to BLOCK_COMMENT.
     */
    TextAttributesKey DOC_COMMENT = TextAttributesKey.createTextAttributesKey("DEFAULT_DOC_COMMENT");

    TextAttributesKey DOC_COMMENT_TAG = TextAttributesKey.createTextAttributesKey("DEFAULT_DOC_COMMENT_TAG");

    TextAttributesKey DOT = TextAttributesKey.createTextAttributesKey("DEFAULT_DOT");

    TextAttributesKey IDENTIFIER = TextAttributesKey.createTextAttributesKey("DEFAULT_IDENTIFIER");

    TextAttributesKey INVALID_STRING_ESCAPE = TextAttributesKey.createTextAttributesKey("DEFAULT_INVALID_STRING_ESCAPE");

    TextAttributesKey KEYWORD = TextAttributesKey.createTextAttributesKey("DEFAULT_KEYWORD");

    TextAttributesKey LABEL = TextAttributesKey.createTextAttributesKey("DEFAULT_LABEL");

    TextAttributesKey LINE_COMMENT = TextAttributesKey.createTextAttributesKey("DEFAULT_LINE_COMMENT");

    TextAttributesKey METADATA = TextAttributesKey.createTextAttributesKey("DEFAULT_METADATA");

    TextAttributesKey NUMBER = TextAttributesKey.createTextAttributesKey("DEFAULT_NUMBER");

    TextAttributesKey OPERATION_SIGN = TextAttributesKey.createTextAttributesKey("DEFAULT_OPERATION_SIGN");

    TextAttributesKey PARENTHESES = TextAttributesKey.createTextAttributesKey("DEFAULT_PARENTHESES");

    TextAttributesKey SEMICOLON = TextAttributesKey.createTextAttributesKey("DEFAULT_SEMICOLON");

    TextAttributesKey STRING = TextAttributesKey.createTextAttributesKey("DEFAULT_STRING");

    TextAttributesKey VALID_STRING_ESCAPE = TextAttributesKey.createTextAttributesKey("DEFAULT_VALID_STRING_ESCAPE");
}
