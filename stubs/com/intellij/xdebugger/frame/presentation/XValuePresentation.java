// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame.presentation;

/** How a value is shown: its type and its text. */
public abstract class XValuePresentation {
    public String getType() {
        return null;
    }

    /** The text shown for the value. */
    public abstract String getText();
}
