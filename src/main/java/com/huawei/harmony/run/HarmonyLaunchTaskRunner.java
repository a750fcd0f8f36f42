/*
 * Runs the launch of a single module in the background. run subscribes to toolchain-uninstall
 * events and prints a timestamped banner. It then takes one of three paths: a router device gets a
 * router push, a fitness device goes through an ACE runner, and any other target runs per-device
 * launch tasks followed by a debugger connection. Failures are recorded in myError, which
 * onSuccess reads to mark the run statistics as passed or failed. The message-bus connection and
 * the last launched process handler are static, so they are shared by every instance.
 */
package com.huawei.harmony.run;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.AndroidDevice;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.AndroidProcessText;
import com.android.tools.idea.run.DeviceFutures;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.android.tools.idea.stats.RunStats;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.ace.debug.run.AceProgramRunner;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic;
import com.huawei.harmony.run.deployment.DeviceFuturesWrapper;
import com.huawei.harmony.run.deployment.RouterDeviceFutures;
import com.huawei.harmony.run.tasks.DefaultAbilityLaunchTask;
import com.huawei.harmony.run.tasks.DeployRouterTask;
import com.huawei.harmony.run.tasks.HarmonyLaunchTasksProvider;
import com.huawei.harmony.run.tasks.LaunchTask;
import com.huawei.harmony.run.tasks.LaunchTasksProvider;
import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.harmony.utils.DeviceType;
import com.huawei.harmony.utils.ProjectUtil;
import com.huawei.harmony.utils.TraceDebug;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyLaunchTaskRunner extends Task.Backgroundable implements LaunchTaskRunner {
    private static final Logger LOG = Logger.getInstance(HarmonyLaunchTaskRunner.class);
    /**
     * Most recent handler given to addLaunchedProcessListener by any instance; the uninstall
     * listener stops this one, not necessarily the current runner's handler.
     */
    private static ProcessHandler NEW_PROCESS_HANDLER;

    /**
     * Static so that only one uninstall subscription exists at a time; each new run replaces the
     * previous one.
     */
    private static MessageBusConnection myMessageBusConnection;

    private final ProcessHandler myProcessHandler;
    private final Project myProject;
    private final LaunchInfo myLaunchInfo;
    private final RunStats myStats;
    private final LaunchTasksProvider myLaunchTasksProvider;
    private final DeviceFuturesWrapper myDeviceFutures;

    /**
     * Null means success; set only by performLaunchTasks when getting or running a task fails.
     */
    private String myError;

    public HarmonyLaunchTaskRunner(
            @Nullable final Project project,
            LaunchInfo launchInfo,
            ProcessHandler processHandler,
            RunStats stats,
            @NotNull DeviceFuturesWrapper deviceFutures,
            LaunchTasksProvider launchTasksProvider) {
        // The title is fixed at construction from the single configured module, e.g. "Launch "
        // followed by its package name.
        super(project, "Launch "
                + LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo()
                .getPackageName());

        myProject = project;
        myLaunchInfo = launchInfo;
        myProcessHandler = processHandler;
        myStats = stats;
        myDeviceFutures = deviceFutures;
        myLaunchTasksProvider = launchTasksProvider;
    }

    @Override
    public void run(@NotNull final ProgressIndicator indicator) {
        if (indicator == null) {
            return;
        }

        terminateWhenSdkUpdate();

        // Determinate because performLaunchTasks reports a fraction of total task duration.
        indicator.setIndeterminate(false);
        indicator.setText(this.getTitle());

        myStats.beginLaunchTasks();
        String packageName = LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo()
                .getPackageName();
        // Attaching the text store before printing makes the banner part of this handler's
        // captured output.
        AndroidProcessText.attach(myProcessHandler);

        // Banner prefix has month/day and hour:minute:second in the default locale and zone,
        // printed after a blank line.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
        ProcessHandlerConsolePrinter consolePrinter =
                new ProcessHandlerConsolePrinter(myProcessHandler);
        consolePrinter.stdout(
                System.lineSeparator() + dateFormat.format(new Date()) + ": Launching " + packageName);

        ProcessHandlerLaunchStatus launchStatus
                = new ProcessHandlerLaunchStatus(myProcessHandler);
        if (myDeviceFutures.isRouterDevice()) {
            // Router targets only get the router pushed, then the process is stopped; no device
            // wait or launch tasks run.
            RouterDeviceFutures deviceFutures = myDeviceFutures.getRouterDeviceFutures();
            new DeployRouterTask(myProject).pushRouter(deviceFutures, consolePrinter);
            stopProcess(myProcessHandler);
        } else if (DeviceType.isFitnessDevice(myDeviceFutures)) {
            runForFitnessDevice(indicator, launchStatus);
        } else {
            DeviceFutures deviceFutures = myDeviceFutures.getDeviceFutures();
            // A version is only known when there is exactly one device; with zero or several, the
            // provider receives null.
            AndroidVersion androidVersion = deviceFutures.getDevices().size() == 1
                    ? deviceFutures.getDevices().get(0).getVersion() : null;

            Module module = LaunchAppConfiguration.
                    getInstance().getSingleModuleLaunchAppInfo().getModule();
            // May be null; performDebugConnect treats null as a launch without a debugger.
            DebugConnectorTask debugConnectorTask =
                    myLaunchTasksProvider.getConnectDebuggerTask(launchStatus, androidVersion, module);
            runDefault(indicator, launchStatus, consolePrinter, debugConnectorTask);
        }
        myStats.endLaunchTasks();
    }

    private void terminateWhenSdkUpdate() {
        if (myMessageBusConnection != null) {
            // Dropping the previous connection keeps listeners from piling up across launches.
            myMessageBusConnection.disconnect();
        }
        myMessageBusConnection = ApplicationManager.getApplication().getMessageBus().connect();
        myMessageBusConnection.subscribe(SdkUninstallTopic.UNINSTALL_TOOLCHAINS.topic(),
                (SdkUninstallListener) context -> {
                    LOG.info("The process handler stopped when uninstalling the toolchain.");
                    // With a native debugger the process is left running and only the bridge is
                    // disconnected.
                    if (!DebuggerUtils.isNativeDebugger(myLaunchTasksProvider, getProject())) {
                        stopProcess(NEW_PROCESS_HANDLER);
                    }
                    LOG.info("The HDC service stopped when uninstalling the toolchain.");
                    AndroidDebugBridge.disconnectBridge();
                    // Reports to the uninstall sender that this listener finished its shutdown.
                    context.setSuccess(true);
                });
    }

    private void runForFitnessDevice(ProgressIndicator indicator, ProcessHandlerLaunchStatus launchStatus) {
        // Only the first device future is used for a fitness target.
        List<ListenableFuture<IDevice>> listenableDeviceFutures = myDeviceFutures.getDeviceFutures().get();
        IDevice device = waitForDevice(listenableDeviceFutures.get(0), indicator, launchStatus);
        if (device == null) {
            DebuggerUtils.notifyError("No device is available for debugging.", myProject);
            stopProcess(myProcessHandler);
            return;
        }
        LaunchAppInfo launchAppInfo =
                LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo();
        Module module = launchAppInfo.getModule();
        if (!ProjectUtil.isFitnessDeviceSupported(module)) {
            DebuggerUtils.notifyError("The Huawei Lite Simulator supports only Lite projects.", myProject);
            stopProcess(myProcessHandler);
            return;
        }
        // The device name serves as the device type, both for the profile match and for the ACE
        // runner.
        String type = device.getName();
        if (!ProjectUtil.matchDeviceType(module, type)) {
            DebuggerUtils.notifyError("This device type does not match the project profile.", myProject);
            stopProcess(myProcessHandler);
            return;
        }

        AceProgramRunner aceRunner = new AceProgramRunner(myLaunchInfo.env, module, null, type);
        // The process listener is attached only when the ACE launch succeeds, using the handler of
        // the descriptor it yields.
        aceRunner.execute(launchStatus, launchAppInfo.getPackageName()).
                onSuccess(runContentDescriptor -> addLaunchedProcessListener(runContentDescriptor, null));
    }

    private void runDefault(ProgressIndicator indicator, ProcessHandlerLaunchStatus launchStatus,
                            ProcessHandlerConsolePrinter consolePrinter, DebugConnectorTask debugConnectorTask) {
        List<ListenableFuture<IDevice>> listenableDeviceFutures
                = myDeviceFutures.getDeviceFutures().get();
        // Devices are handled one after another, each fully launched and connected before the next
        // wait starts.
        for (ListenableFuture<IDevice> deviceFuture : listenableDeviceFutures) {
            indicator.setText("Waiting for target device to come online");
            myStats.beginWaitForDevice();

            // get the device
            IDevice device = waitForDevice(deviceFuture, indicator, launchStatus);
            myStats.endWaitForDevice(device);
            if (device == null) {
                // When no device comes back, the remaining devices are not attempted.
                break;
            }

            if (!performLaunchTasks(indicator, consolePrinter, launchStatus,
                    debugConnectorTask, listenableDeviceFutures.size(), device)) {
                LOG.warn("Some launch tasks failed. Launching the debugger stopped.");
                break;
            }

            performDebugConnect(consolePrinter, launchStatus, device, debugConnectorTask);
        }
    }

    private boolean performLaunchTasks(
            ProgressIndicator indicator,
            ProcessHandlerConsolePrinter consolePrinter,
            ProcessHandlerLaunchStatus launchStatus,
            DebugConnectorTask debugConnectorTask,
            int deviceCount,
            IDevice device) {
        List<LaunchTask> launchTasks = Collections.emptyList();
        try {
            launchTasks = myLaunchTasksProvider.getTasks(device, launchStatus, consolePrinter);
        } catch (ExecutionException exception) {
            myError = "Error " + exception.getMessage();
            // Sets myError and terminates the launch with the exception's message, so onSuccess
            // records a failure.
            launchStatus.terminateLaunch(exception.getMessage(), true);
            LOG.error(exception);
            return false;
        }

        int elapsed = 0;
        boolean success = true;
        // Scaled by device count, e.g. two devices whose tasks total 10 give 20, so one device's
        // tasks move the bar to 0.5.
        int totalDuration = deviceCount * getTotalDuration(launchTasks, debugConnectorTask);

        for (LaunchTask task : launchTasks) {
            // Start tasks are skipped when the app should not be started; a skipped task adds
            // nothing to elapsed.
            if (task instanceof DefaultAbilityLaunchTask &&
                    !LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo().needStart()) {
                continue;
            }

            indicator.setText(task.getDescription());
            success = task.perform(device, launchStatus, consolePrinter);
            elapsed += task.getDuration();
            indicator.setFraction((double) elapsed / totalDuration);

            // A failed task sets myError, which makes onSuccess record a failure.
            // Cancellation and termination from elsewhere return false without setting it.
            if (!success) {
                myError = "Error " + task.getDescription();
                launchStatus.terminateLaunch("Error while " + task.getDescription(), true);
                break;
            } else if (indicator.isCanceled()) {
                launchStatus.terminateLaunch("Launch canceled by the user.", true);
                success = false;
                break;
            } else if (launchStatus.isLaunchTerminated()) {
                success = false;
                break;
            }
        }
        return success;
    }

    private void performDebugConnect(
            ProcessHandlerConsolePrinter consolePrinter, ProcessHandlerLaunchStatus launchStatus,
            IDevice device, DebugConnectorTask debugConnectorTask) {
        if (debugConnectorTask == null) {
            // Without a debug task, the device is attached to the process handler only when the
            // provider creates a new process and the handler is an AndroidProcessHandler.
            if (myLaunchTasksProvider.createsNewProcess()
                    && myProcessHandler instanceof AndroidProcessHandler) {
                AndroidProcessHandler processHandler = (AndroidProcessHandler) myProcessHandler;
                processHandler.addTargetDevice(device);
                addLaunchedProcessListener(null, processHandler);
            }
            return;
        }
        LaunchAppInfo launchAppInfo =
                LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo();
        // Test launches skip the debugger-to-device match; a mismatch ends the stats phase and
        // stops the process.
        if (!myLaunchTasksProvider.isTest()
                && !DebuggerUtils.match(myLaunchTasksProvider, launchAppInfo.getModule(), device)) {
            myStats.endLaunchTasks();
            stopProcess(myProcessHandler);
            return;
        }
        // When the app is not started, no debugger is attached.
        if (launchAppInfo.needStart()) {
            ProcessHandler debugProcessHandler =
                    debugConnectorTask.perform(myLaunchInfo, device, launchStatus, consolePrinter);
            addLaunchedProcessListener(null, debugProcessHandler);
            if (myLaunchTasksProvider instanceof HarmonyLaunchTasksProvider) {
                HarmonyLaunchTasksProvider launchTasksProvider =
                        (HarmonyLaunchTasksProvider) myLaunchTasksProvider;
                AndroidDebugger androidDebugger = launchTasksProvider.getDebugger();
                XDebugSession debugSession =
                        XDebuggerManager.getInstance(myProject).getCurrentSession();
                // Debug tracing is limited to the debugger whose display name is "Java Only" and
                // to the case where a session is already active.
                if ("Java Only".equals(androidDebugger.getDisplayName()) && debugSession != null) {
                    TraceDebug traceDebug = new TraceDebug();
                    traceDebug.traceDebugSession(debugSession, device,
                            androidDebugger, launchAppInfo.getModule());
                }
            }
        }
    }

    /**
     * Called after run completes; cancellation or external termination without myError still
     * counts as success.
     */
    public void onSuccess() {
        if (null == myError) {
            myStats.success();
        } else {
            myStats.fail();
        }
    }

    private void addLaunchedProcessListener(
            RunContentDescriptor rc, ProcessHandler defaultHandler) {
        // A descriptor's handler takes precedence over the handler passed directly.
        ProcessHandler handler = defaultHandler;
        if (rc != null) {
            handler = rc.getProcessHandler();
        }
        if (handler != null) {
            // Remembered statically so that the uninstall listener can stop this process later.
            NEW_PROCESS_HANDLER = handler;
            handler.addProcessListener(new LaunchTaskRunner.MyLaunchedProcessListener(
                    LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo()
                            .getPackageName()));
        }
    }
}
