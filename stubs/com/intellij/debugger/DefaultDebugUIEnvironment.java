// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;

/** Debugging a run through a remote connection. */
public class DefaultDebugUIEnvironment implements DebugUIEnvironment {
    private final ExecutionEnvironment executionEnvironment;
    private final RemoteConnection remoteConnection;

    /**
     * The state and pollConnection arguments are dropped here; the IDE's environment keeps both
     * and passes them on to the debug environment it builds.
     */
    public DefaultDebugUIEnvironment(ExecutionEnvironment environment, RunProfileState state,
            RemoteConnection remoteConnection, boolean pollConnection) {
        this.executionEnvironment = environment;
        this.remoteConnection = remoteConnection;
    }

    public RemoteConnection getRemoteConnection() {
        return remoteConnection;
    }

    @Override
    public DebugEnvironment getEnvironment() {
        return new DebugEnvironment() {
            @Override
            public String getSessionName() {
                return executionEnvironment.getRunProfile() == null ? "Debug"
                        : executionEnvironment.getRunProfile().getName();
            }

            @Override
            public RemoteConnection getRemoteConnection() {
                return remoteConnection;
            }
        };
    }

    @Override
    public RunContentDescriptor getReuseContent() {
        return executionEnvironment.getContentToReuse();
    }

    @Override
    public RunProfile getRunProfile() {
        return executionEnvironment.getRunProfile();
    }
}
