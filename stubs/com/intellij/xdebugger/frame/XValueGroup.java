// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

/** A named group of values, such as a scope. */
public abstract class XValueGroup extends XValueContainer {
    private final String myName;

    protected XValueGroup(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }

    public boolean isAutoExpand() {
        return false;
    }

    public String getComment() {
        return null;
    }
}
