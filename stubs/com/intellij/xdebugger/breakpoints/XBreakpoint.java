// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

import com.intellij.xdebugger.XSourcePosition;

public interface XBreakpoint<P extends XBreakpointProperties> {
    P getProperties();

    XSourcePosition getSourcePosition();

    XBreakpointType<?, P> getType();
}
