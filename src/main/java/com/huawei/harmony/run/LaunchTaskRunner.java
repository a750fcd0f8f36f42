package com.huawei.harmony.run;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.run.util.LaunchStatus;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.harmony.run.tasks.LaunchTask;
import com.huawei.harmony.utils.TraceUtils;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared helpers for launch task runners. Its logger is registered under HarmonyLaunchTaskRunner.
 */
public interface LaunchTaskRunner {
    Logger LOG = Logger.getInstance(HarmonyLaunchTaskRunner.class);

    /**
     * to get device
     * @param deviceFuture device future
     * @param indicator progress indicator
     * @param launchStatus launch status
     * @return device
     */
    default IDevice waitForDevice(@NotNull ListenableFuture<IDevice> deviceFuture,
        @NotNull ProgressIndicator indicator, @NotNull  LaunchStatus launchStatus) {
        // Polls in one-second slices so user cancellation and termination from elsewhere are
        // noticed while the device is pending. Every exit other than success returns null.
        while (true) {
            try {
                // Wait upto 1 second for a connected device.
                // If there isn't a device we'll loop again and check for cancellations.
                IDevice device = Objects.requireNonNull(deviceFuture).get(1, TimeUnit.SECONDS);
                return device;
            } catch (TimeoutException ignored) {
                LOG.info("TimeoutException");
                if (indicator.isCanceled()) {
                    launchStatus.terminateLaunch("Launch canceled by the user.", true);
                    return null;
                }
                // Already terminated elsewhere, so it returns without terminating again.
                if (launchStatus.isLaunchTerminated()) {
                    return null;
                }
            } catch (InterruptedException ex) {
                launchStatus.terminateLaunch("Interrupted while waiting for the device.", true);
                return null;
            } catch (ExecutionException ex) {
                //noinspection ConstantConditions
                launchStatus.terminateLaunch("Error occurred while waiting for device: " + ex.getCause().getMessage(), true);
                return null;
            }
        }
    }

    /**
     * to calculate the total amount of time
     * @param launchTasks launch tasks
     * @param debugConnectorTask connector task
     * @return the total amount of time
     */
    default int getTotalDuration(@NotNull List<LaunchTask> launchTasks, @Nullable DebugConnectorTask debugConnectorTask) {
        // Sum of the task durations. A null connector task adds nothing.
        int total = 0;
        for (LaunchTask task : Objects.requireNonNull(launchTasks)) {
            total += task.getDuration();
        }
        if (debugConnectorTask != null) {
            total += debugConnectorTask.getDuration();
        }
        return total;
    }

    /**
     * stop process for user clicked stop/detach
     */
    default void stopProcess(ProcessHandler processHandler) {
        // Acts only on a process that is neither terminated nor terminating, so a second stop
        // request does nothing.
        if (processHandler != null && !processHandler.isProcessTerminated()
                                          && !processHandler.isProcessTerminating()) {
            // Detaches when the handler prefers detaching, leaving the process running. Otherwise
            // the process is destroyed.
            if (processHandler.detachIsDefault()) {
                processHandler.detachProcess();
            } else {
                processHandler.destroyProcess();
            }
        }
    }

    /**
     * Stops tracing for the package when the launched process terminates.
     */
    class MyLaunchedProcessListener extends ProcessAdapter {
        private String myPackageName;

        public MyLaunchedProcessListener(String packageName) {
            myPackageName = packageName;
        }

        @Override
        public void processTerminated(@NotNull ProcessEvent event) {
            // stop tracing for the package once its process ends
            TraceUtils.traceStop(myPackageName);
        }
    }
}
