// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger;

import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.openapi.project.Project;

/** Java debugging sessions; this host has no Java debugger engine, so none attaches. */
public class DebuggerManagerEx {
    private static final DebuggerManagerEx INSTANCE = new DebuggerManagerEx();

    public static DebuggerManagerEx getInstanceEx(Project project) {
        return INSTANCE;
    }

    public DebuggerSession attachVirtualMachine(DebugEnvironment environment) {
        return null;
    }
}
