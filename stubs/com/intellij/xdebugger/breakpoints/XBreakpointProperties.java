// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

/** The properties a breakpoint type keeps with each breakpoint. */
public abstract class XBreakpointProperties<T> {
    public abstract T getState();

    public abstract void loadState(T state);
}
