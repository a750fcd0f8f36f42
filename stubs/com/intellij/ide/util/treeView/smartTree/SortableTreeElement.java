// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util.treeView.smartTree;

/** A node sorted by a key of its own. */
public interface SortableTreeElement extends TreeElement {
    String getAlphaSortKey();
}
