// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;

public interface XBreakpoint<P extends XBreakpointProperties> {
    P getProperties();

    XSourcePosition getSourcePosition();

    XBreakpointType<?, P> getType();

    /** The condition under which the breakpoint stops; none unless one is set. */
    default XExpression getConditionExpression() {
        return null;
    }

    /** Whether the breakpoint takes part in the run; the stand-in's breakpoints are never switched off. */
    default boolean isEnabled() {
        return true;
    }

    /** What a hit suspends; all threads unless set otherwise. */
    default SuspendPolicy getSuspendPolicy() {
        return SuspendPolicy.ALL;
    }
}
