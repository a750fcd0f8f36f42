// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/** The node a tree shows while its content is loaded. */
public class LoadingNode extends DefaultMutableTreeNode {
    public LoadingNode() {
        super("loading...");
    }
}
