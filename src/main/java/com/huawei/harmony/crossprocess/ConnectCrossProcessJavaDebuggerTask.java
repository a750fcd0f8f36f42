/*
 * Replaces the base task's debugger launch. It prints where it is connecting, builds an execution
 * environment from the launch's environment, executor and runner, and attaches a socket connection
 * to the client's debug port on localhost through the panels manager for this task's project and
 * module. It returns the debug session's process handler, or prints an error and returns null when
 * no session is made or attaching throws.
 */
package com.huawei.harmony.crossprocess;

import com.android.ddmlib.Client;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.tasks.ConnectJavaDebuggerTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.intellij.debugger.DefaultDebugUIEnvironment;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Connects the Java debugger to the client's debug port in a session of its own for the module, so that stepping can
 * follow calls into other modules' processes.
 */
public class ConnectCrossProcessJavaDebuggerTask extends ConnectJavaDebuggerTask {
    private static final String LOCALHOST = "localhost";

    /**
     * Passed with the project to choose the panels manager that attaches the debugger.
     */
    private final Module myModule;

    public ConnectCrossProcessJavaDebuggerTask(@NotNull Set<String> applicationIds, @NotNull AndroidDebugger debugger,
                                               @NotNull Project project, boolean attachToRunningProcess,
                                               @NotNull Module module) {
        super(applicationIds, debugger, project, attachToRunningProcess);
        myModule = module;
    }

    @Override
    public ProcessHandler launchDebugger(@NotNull LaunchInfo currentLaunchInfo, @NotNull Client client,
                                         @NotNull ProcessHandlerLaunchStatus state,
                                         @NotNull ProcessHandlerConsolePrinter printer) {
        // The port the debug bridge listens on for this client on this machine, which is why the
        // connection below goes to localhost.
        String debugPort = String.valueOf(client.getDebuggerListenPort());
        printer.stdout(String.format(Locale.ENGLISH, "Connecting to %s on port %s",
                client.getClientData().getClientDescription(), debugPort));
        ExecutionEnvironment environment = new ExecutionEnvironmentBuilder(currentLaunchInfo.env)
                .executor(currentLaunchInfo.executor)
                .runner(currentLaunchInfo.runner)
                .build();
        // Socket transport that attaches to the port instead of listening on it, since serverMode
        // is false.
        RemoteConnection connection = new RemoteConnection(true, LOCALHOST, debugPort, false);
        try {
            RunContentDescriptor descriptor = CrossProcessDebuggerPanelsManager.getInstance(myProject, myModule)
                    .attachVirtualMachine(new DefaultDebugUIEnvironment(environment, null, connection, false));
            // A null descriptor means no session was started, so null is returned, as in the
            // exception case below.
            if (descriptor == null) {
                printer.stderr("Unable to attach the Java debugger to port " + debugPort);
                return null;
            }
            return descriptor.getProcessHandler();
        } catch (ExecutionException e) {
            printer.stderr(e.getMessage());
            return null;
        }
    }
}
