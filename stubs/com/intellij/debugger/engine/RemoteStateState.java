// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.engine;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.configurations.RemoteState;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.project.Project;

/** Attaching to a running JVM: there is no process to start, only the connection to debug over. */
public class RemoteStateState implements RemoteState {
    private final Project project;
    private final RemoteConnection connection;

    public RemoteStateState(Project project, RemoteConnection connection) {
        this.project = project;
        this.connection = connection;
    }

    public Project getProject() {
        return project;
    }

    @Override
    public RemoteConnection getRemoteConnection() {
        return connection;
    }

    @Override
    public ExecutionResult execute(Executor executor, ProgramRunner runner) {
        return null;
    }
}
