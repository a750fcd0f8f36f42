// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

/** Tells a debugger of the breakpoints of one type that are added to or removed from a session. */
public abstract class XBreakpointHandler<B extends XBreakpoint<?>> {
    private final Class<? extends XBreakpointType<B, ?>> myBreakpointTypeClass;

    protected XBreakpointHandler(Class<? extends XBreakpointType<B, ?>> breakpointTypeClass) {
        myBreakpointTypeClass = breakpointTypeClass;
    }

    public final Class<? extends XBreakpointType<B, ?>> getBreakpointTypeClass() {
        return myBreakpointTypeClass;
    }

    public abstract void registerBreakpoint(B breakpoint);

    public abstract void unregisterBreakpoint(B breakpoint, boolean temporary);
}
