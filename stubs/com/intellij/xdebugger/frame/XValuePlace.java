// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

/** Where a value is shown. */
public enum XValuePlace {
    TREE,
    TOOLTIP
}
