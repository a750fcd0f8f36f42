// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

/** A value that carries its own name. */
public abstract class XNamedValue extends XValue {
    protected final String myName;

    protected XNamedValue(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }
}
