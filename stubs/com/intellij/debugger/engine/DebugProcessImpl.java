// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.engine;

import com.intellij.xdebugger.XDebugProcess;

/** The Java debugger's connection to a virtual machine. */
public class DebugProcessImpl {
    private XDebugProcess xDebugProcess;
    private volatile boolean stopped;
    private com.intellij.execution.configurations.RemoteConnection connection;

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

    /** The connection to the virtual machine, where the session was attached over one. */
    public com.intellij.execution.configurations.RemoteConnection getConnection() {
        return connection;
    }

    public void setConnection(com.intellij.execution.configurations.RemoteConnection connection) {
        this.connection = connection;
    }
}
