// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

/** What a breakpoint suspends when hit. */
public enum SuspendPolicy {
    ALL,
    THREAD,
    NONE
}
