// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.engine;

import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

/** The Java debugger of a session; this host has no Java debugger engine, so stepping does nothing. */
public class JavaDebugProcess extends XDebugProcess {
    private final DebuggerSession debuggerSession;

    protected JavaDebugProcess(XDebugSession session, DebuggerSession javaSession) {
        super(session);
        this.debuggerSession = javaSession;
    }

    public static JavaDebugProcess create(XDebugSession session, DebuggerSession javaSession) {
        return new JavaDebugProcess(session, javaSession);
    }

    public DebuggerSession getDebuggerSession() {
        return debuggerSession;
    }

    @Override
    public XDebuggerEditorsProvider getEditorsProvider() {
        return null;
    }

    @Override
    public void stop() {
        debuggerSession.getProcess().stop(false);
    }
}
