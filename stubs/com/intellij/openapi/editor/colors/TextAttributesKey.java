// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.colors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A named text style, one per name, that may fall back to another. */
public class TextAttributesKey {
    private static final Map<String, TextAttributesKey> KEYS = new ConcurrentHashMap<>();

    private final String externalName;
    private final TextAttributesKey fallbackAttributeKey;

    private TextAttributesKey(String externalName, TextAttributesKey fallbackAttributeKey) {
        this.externalName = externalName;
        this.fallbackAttributeKey = fallbackAttributeKey;
    }

    public static TextAttributesKey createTextAttributesKey(String externalName) {
        return KEYS.computeIfAbsent(externalName, name -> new TextAttributesKey(name, null));
    }

    public static TextAttributesKey createTextAttributesKey(String externalName, TextAttributesKey fallbackAttributeKey) {
        // If the name already exists, this stub keeps the key's first fallback and ignores the one
        // given. The platform sets the given fallback on an existing key that has none.
        return KEYS.computeIfAbsent(externalName, name -> new TextAttributesKey(name, fallbackAttributeKey));
    }

    public String getExternalName() {
        return externalName;
    }

    public TextAttributesKey getFallbackAttributeKey() {
        return fallbackAttributeKey;
    }

    @Override
    public String toString() {
        return externalName;
    }
}
