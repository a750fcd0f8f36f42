// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

/**
 * One key stroke, or two in a row.
 */
public class KeyboardShortcut {
    private final KeyStroke myFirstKeyStroke;

    private final KeyStroke mySecondKeyStroke;

    public KeyboardShortcut(KeyStroke firstKeyStroke, KeyStroke secondKeyStroke) {
        myFirstKeyStroke = firstKeyStroke;
        mySecondKeyStroke = secondKeyStroke;
    }

    public KeyStroke getFirstKeyStroke() {
        return myFirstKeyStroke;
    }

    public KeyStroke getSecondKeyStroke() {
        return mySecondKeyStroke;
    }
}
