// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

/** A run state that attaches to a debugger over a connection. */
public interface RemoteState extends RunProfileState {
    RemoteConnection getRemoteConnection();
}
