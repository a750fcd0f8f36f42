// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.ui;

/**
 * A theme of the look and feel.
 */
public class UITheme {
    private final boolean myDark;

    public UITheme(boolean dark) {
        myDark = dark;
    }

    public boolean isDark() {
        return myDark;
    }
}
