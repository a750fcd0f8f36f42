// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

/** Something whose children the debugger's trees can ask for. */
public abstract class XValueContainer {
    /** Adds the children to the node; by default there are none. */
    public void computeChildren(XCompositeNode node) {
        node.addChildren(XValueChildrenList.EMPTY, true);
    }
}
