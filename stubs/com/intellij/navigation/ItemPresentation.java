// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.navigation;

import javax.swing.Icon;

/** How an item shows in a list: its text, where it is, its icon. */
public interface ItemPresentation {
    String getPresentableText();

    default String getLocationString() {
        return null;
    }

    Icon getIcon(boolean unused);
}
