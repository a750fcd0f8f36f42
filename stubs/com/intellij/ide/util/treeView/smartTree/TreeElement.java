// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util.treeView.smartTree;

import com.intellij.navigation.ItemPresentation;

/** A node of a structure tree. */
public interface TreeElement {
    TreeElement[] EMPTY_ARRAY = new TreeElement[0];

    ItemPresentation getPresentation();

    TreeElement[] getChildren();
}
