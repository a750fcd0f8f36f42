// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

/** Where a debugger connects: host and port. */
public class RemoteConnection {
    private final boolean useSockets;
    private final String hostName;
    private final String address;
    private final boolean serverMode;

    public RemoteConnection(boolean useSockets, String hostName, String address, boolean serverMode) {
        this.useSockets = useSockets;
        this.hostName = hostName;
        this.address = address;
        this.serverMode = serverMode;
    }

    public boolean isUseSockets() {
        return useSockets;
    }

    public String getHostName() {
        return hostName;
    }

    public String getAddress() {
        return address;
    }

    public boolean isServerMode() {
        return serverMode;
    }

    /** Where the debugger connects, e.g. "localhost:8700". */
    public String getDebuggerAddress() {
        return getHostName() + ":" + getAddress();
    }
}
