// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger;

public interface XDebuggerManagerListener {
    default void processStarted(XDebugProcess debugProcess) {
    }

    default void processStopped(XDebugProcess debugProcess) {
    }

    default void currentSessionChanged(XDebugSession previousSession, XDebugSession currentSession) {
    }
}
