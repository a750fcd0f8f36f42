// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.keymap;

/** Holds the one active keymap. */
public class KeymapManager {
    private static final KeymapManager INSTANCE = new KeymapManager();

    private final Keymap activeKeymap = new Keymap();

    public static KeymapManager getInstance() {
        return INSTANCE;
    }

    public Keymap getActiveKeymap() {
        return activeKeymap;
    }
}
