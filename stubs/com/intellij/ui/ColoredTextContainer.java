// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import javax.swing.Icon;

/** Takes text fragments with their attributes, and an icon. */
public interface ColoredTextContainer {
    void append(String fragment, SimpleTextAttributes attributes);

    void setIcon(Icon icon);
}
