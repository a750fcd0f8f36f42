// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.impl;

import com.intellij.debugger.SourcePosition;

/** Where the debugger is: its session and source position. */
public class DebuggerContextImpl {
    private final DebuggerSession session;
    private final SourcePosition sourcePosition;

    public DebuggerContextImpl(DebuggerSession session, SourcePosition sourcePosition) {
        this.session = session;
        this.sourcePosition = sourcePosition;
    }

    public DebuggerSession getDebuggerSession() {
        return session;
    }

    public SourcePosition getSourcePosition() {
        return sourcePosition;
    }
}
