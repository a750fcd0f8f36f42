// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.engine;

import com.intellij.xdebugger.XDebugProcess;

/** The Java debugger's connection to a virtual machine. */
public class DebugProcessImpl {
    private XDebugProcess xDebugProcess;
    private volatile boolean stopped;

    public void setXDebugProcess(XDebugProcess xDebugProcess) {
        this.xDebugProcess = xDebugProcess;
    }

    public XDebugProcess getXdebugProcess() {
        return xDebugProcess;
    }

    public void stop(boolean forceTerminate) {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** The connection to the virtual machine; this host has no Java debugger engine, so none. */
    public com.intellij.execution.configurations.RemoteConnection getConnection() {
        return null;
    }
}
