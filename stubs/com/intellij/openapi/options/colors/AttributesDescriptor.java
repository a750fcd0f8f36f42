// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/** A named entry of a colour page: the text attributes of one key. */
public class AttributesDescriptor {
    private final String displayName;

    private final TextAttributesKey key;

    public AttributesDescriptor(String displayName, TextAttributesKey key) {
        this.displayName = displayName;
        this.key = key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public TextAttributesKey getKey() {
        return key;
    }
}
