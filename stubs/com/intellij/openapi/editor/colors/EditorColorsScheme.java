// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.colors;

import java.awt.Color;

/** The default light scheme: black text on white. */
public class EditorColorsScheme {
    public Color getDefaultBackground() {
        return Color.WHITE;
    }

    public Color getDefaultForeground() {
        return Color.BLACK;
    }

    private final java.util.Map<TextAttributesKey, com.intellij.openapi.editor.markup.TextAttributes> attributes =
        new java.util.concurrent.ConcurrentHashMap<>();

    /** The attributes set for the key, else those of its fallback key; null where none are set. */
    public com.intellij.openapi.editor.markup.TextAttributes getAttributes(TextAttributesKey key) {
        for (TextAttributesKey k = key; k != null; k = k.getFallbackAttributeKey()) {
            com.intellij.openapi.editor.markup.TextAttributes set = attributes.get(k);
            if (set != null) {
                return set;
            }
        }
        return null;
    }

    public void setAttributes(TextAttributesKey key, com.intellij.openapi.editor.markup.TextAttributes value) {
        attributes.put(key, value);
    }
}
