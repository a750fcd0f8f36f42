// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.tasks;

import com.android.ddmlib.Client;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

import java.util.Set;

/** Connects the Java debugger to the client's debug port; this host has no Java debugger engine, so it only reports it. */
public class ConnectJavaDebuggerTask extends ConnectDebuggerTask {
    public ConnectJavaDebuggerTask(Set<String> applicationIds, AndroidDebugger debugger, Project project,
            boolean monitorRemoteProcess) {
        super(applicationIds, debugger, project, monitorRemoteProcess);
    }

    @Override
    public ProcessHandler launchDebugger(LaunchInfo currentLaunchInfo, Client client, ProcessHandlerLaunchStatus state,
            ProcessHandlerConsolePrinter printer) {
        printer.stdout("Debug port of " + client.getClientData().getClientDescription() + ": "
                + client.getDebuggerListenPort());
        return null;
    }
}
