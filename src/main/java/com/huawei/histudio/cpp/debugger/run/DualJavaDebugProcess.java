/*
 * Uses the standard Java debug process unchanged except for stop, and keeps a reference to the
 * native process of the same dual session.
 */
package com.huawei.histudio.cpp.debugger.run;

import com.intellij.debugger.engine.JavaDebugProcess;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.xdebugger.XDebugSession;

import org.jetbrains.annotations.NotNull;

/**
 * The Java half of a dual debug session; stopping it stops the native half too.
 */
public class DualJavaDebugProcess extends JavaDebugProcess {
    private final DualNativeDebugProcess nativeDebugProcess;

    public DualJavaDebugProcess(XDebugSession session, @NotNull DebuggerSession debuggerSession,
        @NotNull DualNativeDebugProcess nativeDebugProcess) {
        super(session, debuggerSession);
        this.nativeDebugProcess = nativeDebugProcess;
    }

    @Override
    public void stop() {
        super.stop();
        // The check skips a native session that has already stopped, for example when the native
        // side ended first.
        if (!nativeDebugProcess.getSession().isStopped()) {
            nativeDebugProcess.getSession().stop();
        }
    }
}
