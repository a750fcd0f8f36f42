// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.impl;

import com.intellij.debugger.engine.DebugProcessImpl;

/** A Java debugging session: its process and its context. */
public class DebuggerSession {
    public enum Event {
        ATTACHED, DETACHED, RESUME, STEP, PAUSE, REFRESH, CONTEXT, START_WAIT_ATTACH, DISPOSE, REFRESH_WITH_STACK,
        THREADS_REFRESH
    }

    private final String sessionName;
    private final DebugProcessImpl process = new DebugProcessImpl();
    private final DebuggerStateManager contextManager = new DebuggerStateManager();

    public DebuggerSession(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getSessionName() {
        return sessionName;
    }

    public DebugProcessImpl getProcess() {
        return process;
    }

    public DebuggerStateManager getContextManager() {
        return contextManager;
    }
}
