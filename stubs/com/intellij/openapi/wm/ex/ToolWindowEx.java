// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindow;

/** The tool windows the stand-in's manager makes. */
public class ToolWindowEx extends ToolWindow {
    public ToolWindowEx(String id) {
        super(id);
    }
}
