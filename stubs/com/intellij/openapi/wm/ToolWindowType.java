// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm;

public enum ToolWindowType {
    DOCKED, FLOATING, SLIDING, WINDOWED
}
