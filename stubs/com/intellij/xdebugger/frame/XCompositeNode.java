// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

/** A node of the debugger's trees that takes children. */
public interface XCompositeNode {
    void addChildren(XValueChildrenList children, boolean last);

    /** Shows why the children could not be computed; no more children follow. */
    default void setErrorMessage(String errorMessage) {
    }

    /** Tells the node that more children exist than were added. */
    default void tooManyChildren(int remaining) {
    }
}
