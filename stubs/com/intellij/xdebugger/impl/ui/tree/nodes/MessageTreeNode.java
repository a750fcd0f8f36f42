// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree.nodes;

public class MessageTreeNode {
}
