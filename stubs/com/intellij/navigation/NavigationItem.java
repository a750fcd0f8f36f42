// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;

/** An item that lists with a name and a presentation, and navigates. */
public interface NavigationItem extends Navigatable {
    String getName();

    ItemPresentation getPresentation();

    NavigationItem[] EMPTY_NAVIGATION_ITEM_ARRAY = new NavigationItem[0];
}
