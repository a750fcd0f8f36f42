// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree;

import com.intellij.xdebugger.impl.ui.tree.nodes.RestorableStateNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueContainerNode;

import java.util.List;

/** Hears when a node of a debugger tree has presented its value, and when children were added. */
public interface XDebuggerTreeListener {
    default void nodeLoaded(RestorableStateNode node, String name) {
    }

    default void childrenLoaded(XDebuggerTreeNode node, List<? extends XValueContainerNode<?>> children, boolean last) {
    }
}
