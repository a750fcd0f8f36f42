// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.codeStyle;

/** A language's own code-style fields, kept under a tag name in the settings that contain them. */
public abstract class CustomCodeStyleSettings {
    private final String tagName;
    private final CodeStyleSettings container;

    protected CustomCodeStyleSettings(String tagName, CodeStyleSettings container) {
        this.tagName = tagName;
        this.container = container;
    }

    public String getTagName() {
        return tagName;
    }

    public CodeStyleSettings getContainer() {
        return container;
    }
}
