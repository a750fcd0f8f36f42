// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger;

import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.openapi.project.Project;

/**
 * Java debugging sessions. This host has no Java debugger engine: attaching gives a plain session over the
 * environment's remote connection, which debugs nothing.
 */
public class DebuggerManagerEx {
    private static final DebuggerManagerEx INSTANCE = new DebuggerManagerEx();

    public static DebuggerManagerEx getInstanceEx(Project project) {
        return INSTANCE;
    }

    public DebuggerSession attachVirtualMachine(DebugEnvironment environment) {
        DebuggerSession session = new DebuggerSession(environment.getSessionName());
        session.getProcess().setConnection(environment.getRemoteConnection());
        return session;
    }
}
