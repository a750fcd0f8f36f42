// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.colors;

/** Holds the one colour scheme in use. */
public class EditorColorsManager {
    private static final EditorColorsManager INSTANCE = new EditorColorsManager();

    private final EditorColorsScheme globalScheme = new EditorColorsScheme();

    public static EditorColorsManager getInstance() {
        return INSTANCE;
    }

    public EditorColorsScheme getGlobalScheme() {
        return globalScheme;
    }
}
