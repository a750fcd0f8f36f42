// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.tasks;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

import java.util.Set;

/** Waits for the application's client to show up on the device, then hands it to {@link #launchDebugger}. */
public abstract class ConnectDebuggerTask implements DebugConnectorTask {
    private static final int POLL_TIMES = 30;
    private static final long POLL_INTERVAL_MS = 500;

    protected final Set<String> myApplicationIds;
    protected final AndroidDebugger myDebugger;
    protected final Project myProject;
    protected final boolean myMonitorRemoteProcess;
    protected final boolean myAttachToRunningProcess;

    protected ConnectDebuggerTask(Set<String> applicationIds, AndroidDebugger debugger, Project project,
            boolean monitorRemoteProcess) {
        this(applicationIds, debugger, project, monitorRemoteProcess, false);
    }

    protected ConnectDebuggerTask(Set<String> applicationIds, AndroidDebugger debugger, Project project,
            boolean monitorRemoteProcess, boolean attachToRunningProcess) {
        myApplicationIds = applicationIds;
        myDebugger = debugger;
        myProject = project;
        myMonitorRemoteProcess = monitorRemoteProcess;
        myAttachToRunningProcess = attachToRunningProcess;
    }

    @Override
    public String getDescription() {
        return "Connecting Debugger";
    }

    @Override
    public int getDuration() {
        return 5;
    }

    @Override
    public ProcessHandler perform(LaunchInfo launchInfo, IDevice device, ProcessHandlerLaunchStatus state,
            ProcessHandlerConsolePrinter printer) {
        for (int i = 0; i < POLL_TIMES; i++) {
            if (state.isLaunchTerminated()) {
                return null;
            }
            for (String applicationId : myApplicationIds) {
                Client client = device.getClient(applicationId);
                if (client != null) {
                    printer.stdout("Connecting to " + applicationId);
                    return launchDebugger(launchInfo, client, state, printer);
                }
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        printer.stderr("Could not connect to remote process. Aborting debug session.");
        state.terminateLaunch("Debugger could not find the process of " + myApplicationIds, true);
        return null;
    }

    public abstract ProcessHandler launchDebugger(LaunchInfo currentLaunchInfo, Client client,
            ProcessHandlerLaunchStatus state, ProcessHandlerConsolePrinter printer);
}
