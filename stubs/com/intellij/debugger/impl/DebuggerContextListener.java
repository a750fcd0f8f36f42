// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.impl;

public interface DebuggerContextListener {
    void changeEvent(DebuggerContextImpl newContext, DebuggerSession.Event event);
}
