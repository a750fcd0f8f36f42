/*
 * Reuses the LLDB launch task's setup with the same environment, application ids, facet, state and
 * debugger. The client is fixed when the task is constructed instead of being found on the device
 * when the task runs.
 */
package com.huawei.histudio.cpp.debugger.run.attach;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.histudio.cpp.debugger.run.LaunchDebugLldbTask;
import com.huawei.histudio.cpp.debugger.run.debugger.NativeAppDebugger;
import com.huawei.histudio.cpp.debugger.run.editor.NativeAppDebuggerState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;

import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;

/**
 * Launches the native debugger on a client that is already running, without waiting for it to
 * appear on the device.
 */
public class LaunchAttachTask extends LaunchDebugLldbTask {
    private final Client client;

    public LaunchAttachTask(@NotNull ExecutionEnvironment env, @NotNull Set<String> applicationIds,
        AndroidFacet facet, @NotNull NativeAppDebuggerState state, @NotNull NativeAppDebugger debugger,
        @NotNull Client client) {
        super(env, applicationIds, facet, state, debugger);
        this.client = client;
    }

    @Override
    public ProcessHandler perform(LaunchInfo launchInfo, IDevice device, ProcessHandlerLaunchStatus state,
        ProcessHandlerConsolePrinter printer) {
        // The device argument is not consulted. The stored client goes straight to launchDebugger
        // along with the launch info, status and printer, and whatever process handler that
        // returns is this task's result.
        return launchDebugger(launchInfo, client, state, printer);
    }
}
