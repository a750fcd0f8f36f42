/*
 * Hands a launched client to an ACE program runner that connects the JS debugger, picking the dual
 * JS plus Java runner when the task's debugger is a DualJsDebugger. The module and package name
 * are read from the single-module launch info on the LaunchAppConfiguration singleton, so that
 * info must be filled in before launchDebugger runs. When the runner's promise resolves, the
 * resulting descriptor's process handler is handed to both the launch status and the console
 * printer.
 */
package com.huawei.harmony.run.ace;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.tasks.ConnectDebuggerTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.ace.debug.run.AceProgramRunner;
import com.huawei.ace.debug.run.dual.DualAceProgramRunner;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.utils.DebuggerUtils;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConnectJsDebuggerTask extends ConnectDebuggerTask {

    /**
     * Is the task executed in the test environment or not.
     */
    public boolean testing = false;

    /**
     * Within this code the task is built by JsDebugger.getConnectDebuggerTask, which passes true
     * for monitorRemoteProcess.
     */
    protected ConnectJsDebuggerTask(@NotNull Set<String> applicationIds, @NotNull AndroidDebugger debugger,
                                    @NotNull Project project, boolean monitorRemoteProcess) {
        super(applicationIds, debugger, project, monitorRemoteProcess, true);
    }

    @Nullable
    @Override
    public ProcessHandler launchDebugger(@NotNull LaunchInfo launchInfo, @NotNull Client client,
                                         @NotNull ProcessHandlerLaunchStatus state,
                                         @NotNull ProcessHandlerConsolePrinter printer) {
        Objects.requireNonNull(launchInfo);
        Objects.requireNonNull(client);
        IDevice device = client.getDevice();
        String deviceType = DebuggerUtils.getDeviceType(device);
        Module module = LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo().getModule();
        // Fails fast with a NullPointerException when the launch info has no module, before any
        // runner is built.
        Objects.requireNonNull(module);
        AceProgramRunner runner;
        if (myDebugger instanceof DualJsDebugger) {
            runner = new DualAceProgramRunner(launchInfo.env, module, client, deviceType);
        } else {
            // Only the single-mode runner receives the testing flag; the dual runner is built
            // without it.
            runner = new AceProgramRunner(launchInfo.env, module, client, deviceType, testing);
        }
        runner.execute(state,
                LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo().getPackageName()).then(runContentDescriptor -> {
                    ProcessHandler processHandler = runContentDescriptor.getProcessHandler();
                    // Status and printer get the same handler, so launch status and console output
                    // both follow the debug session's process.
                    state.setProcessHandler(processHandler);
                    printer.setProcessHandler(processHandler);
                    return runContentDescriptor;
                });
        // Returns null without waiting; the process handler reaches the caller's state and printer
        // only through the promise callback above.
        return null;
    }
}
