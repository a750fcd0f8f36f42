// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

/** What the expand all and collapse all actions work on. */
public interface TreeExpander {
    void expandAll();

    boolean canExpand();

    void collapseAll();

    boolean canCollapse();
}
