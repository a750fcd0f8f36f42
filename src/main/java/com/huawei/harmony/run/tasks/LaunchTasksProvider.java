package com.huawei.harmony.run.tasks;

import com.android.ddmlib.IDevice;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.run.util.LaunchStatus;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generator of collection of {@link LaunchTask}s for the given device.
 */
public interface LaunchTasksProvider {

    /**
     * Returns a list of {@link LaunchTask}s to be run on the given device.
     */
    @NotNull
    List<LaunchTask> getTasks(@NotNull IDevice device, @NotNull LaunchStatus launchStatus,
                                     @NotNull ConsolePrinter consolePrinter) throws ExecutionException;

    /**
     * Returns a task that connects the debugger to the client on the given device.
     *
     * @param launchStatus         status of the launch
     * @param targetDeviceApiLevel version of the target device, may be null
     * @param targetDeviceModule   module launched on the target device, may be null
     * @return debugger connector task, or null
     */
    @Nullable
    DebugConnectorTask getConnectDebuggerTask(@NotNull LaunchStatus launchStatus,
                                              @Nullable AndroidVersion targetDeviceApiLevel, @Nullable Module targetDeviceModule);

    /**
     * Returns if this task provider created a new instance of a process (as opposed to re-using an existing
     * process).
     */
    boolean createsNewProcess();

    /**
     * Returns true if we want to monitor the remote process launched on the device through this launch task.
     */
    boolean monitorRemoteProcess();

    boolean isTest();
}
