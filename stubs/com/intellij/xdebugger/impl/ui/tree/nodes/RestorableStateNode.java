// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree.nodes;

/** A node of the debugger's trees that is reported by name once it is loaded. */
public interface RestorableStateNode {
    String getName();
}
