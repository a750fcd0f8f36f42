// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger;

public interface XDebugSessionListener {
    default void sessionPaused() {
    }

    default void sessionResumed() {
    }

    default void sessionStopped() {
    }

    default void settingsChanged() {
    }
}
