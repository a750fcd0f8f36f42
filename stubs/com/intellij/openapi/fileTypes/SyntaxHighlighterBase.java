// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/** A syntax highlighter base with helpers for styles arrays. */
public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
    protected static final TextAttributesKey[] EMPTY = new TextAttributesKey[0];

    public static TextAttributesKey[] pack(TextAttributesKey key) {
        return key == null ? EMPTY : new TextAttributesKey[] {key};
    }

    public static TextAttributesKey[] pack(TextAttributesKey key1, TextAttributesKey key2) {
        return new TextAttributesKey[] {key1, key2};
    }
}
