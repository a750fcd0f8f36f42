// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger;

import com.intellij.execution.configurations.RemoteConnection;

public interface DebugEnvironment {
    String getSessionName();

    RemoteConnection getRemoteConnection();
}
