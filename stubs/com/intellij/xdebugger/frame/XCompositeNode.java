// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

/** A node of the debugger's trees that takes children. */
public interface XCompositeNode {
    void addChildren(XValueChildrenList children, boolean last);

    /** Tells the node that more children exist than were added. */
    default void tooManyChildren(int remaining) {
    }
}
