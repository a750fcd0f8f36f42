/*
 * Runs, as a background task, one launch-and-debug session for each device/module pair in a
 * CrossDeviceFuturesWithModule, one pair after another. For each pair, run() waits for the device,
 * shows that device's run content, and runs the module's launch tasks through runDefault and
 * performLaunchTasks. performDebugConnect then attaches a debugger or a process listener. Handlers
 * of started sessions go into a static list shared by all instances; the next run() stops and
 * clears them first, as does a static message-bus subscription when toolchains are uninstalled.
 * myError, set by a failing task, decides whether onSuccess reports success or failure.
 */
package com.huawei.harmony.run;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.AndroidProcessText;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.android.tools.idea.stats.RunStats;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic;
import com.huawei.harmony.run.deployment.CrossDeviceFuturesWithModule;
import com.huawei.harmony.run.tasks.LaunchTask;
import com.huawei.harmony.run.tasks.LaunchTasksProvider;
import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.harmony.utils.TraceDebug;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AppUIUtil;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Launch task runner with cross debugging
 *
 */
public class HarmonyCrossLaunchTaskRunner extends Task.Backgroundable implements LaunchTaskRunner {
    private static final Logger LOG = Logger.getInstance(HarmonyCrossLaunchTaskRunner.class);
    /**
     * Shared across instances: filled by addLaunchedProcessListener, and emptied by run() and by
     * the toolchain-uninstall listener.
     */
    private static final List<ProcessHandler> DEBUG_PROCESS_HANDLER_LIST = new ArrayList<>();
    /**
     * Static so that each new run replaces the previous subscription instead of adding another
     * one.
     */
    private static MessageBusConnection myMessageBusConnection;
    private final Project myProject;
    private final LaunchInfo myLaunchInfo;
    private final RunStats myStats;
    private final CrossDeviceFuturesWithModule myDeviceFutures;
    /**
     * Set only when a launch task returns false; onSuccess reads it.
     */
    private String myError;

    /**
     * Both maps are read without null checks, so every resolved device and every module in
     * myDeviceFutures needs an entry.
     */
    private final Map<Module, LaunchTasksProvider> myModuleLaunchTasksProviderMap;
    private final Map<IDevice, RunContentDescriptor> myDeviceRunContentMap;

    /**
     * Constructor
     *
     * @param project 当前工程
     * @param myLaunchInfo 启动信息
     * @param myStats 统计信息
     * @param myDeviceFutures 多设备信息
     * @param myModuleLaunchTasksProviderMap 多包启动信息
     * @param myDeviceRunContentMap 运行content
     */
    public HarmonyCrossLaunchTaskRunner(@Nullable Project project,
                                        LaunchInfo myLaunchInfo,
                                        RunStats myStats,
                                        @NotNull CrossDeviceFuturesWithModule myDeviceFutures,
                                        Map<Module, LaunchTasksProvider> myModuleLaunchTasksProviderMap,
                                        Map<IDevice, RunContentDescriptor> myDeviceRunContentMap) {
        // The title uses the single-module package name from the global LaunchAppConfiguration,
        // not a name from any of the cross modules.
        super(project, "Launch " + (LaunchAppConfiguration.getInstance()
                .getSingleModuleLaunchAppInfo().getPackageName()));
        myProject = project;
        this.myLaunchInfo = myLaunchInfo;
        this.myStats = myStats;
        this.myDeviceFutures = myDeviceFutures;

        this.myModuleLaunchTasksProviderMap = myModuleLaunchTasksProviderMap;
        this.myDeviceRunContentMap = myDeviceRunContentMap;
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        if (indicator == null) {
            return;
        }
        // Resubscribes to toolchain-uninstall events, then stops handlers left from the previous
        // cross run before starting new sessions.
        terminateWhenSdkUpdate();
        for (ProcessHandler processHandler : DEBUG_PROCESS_HANDLER_LIST) {
            stopProcess(processHandler);
        }
        DEBUG_PROCESS_HANDLER_LIST.clear();

        indicator.setIndeterminate(false);
        indicator.setText(getTitle());
        myStats.beginLaunchTasks();

        LOG.info(String.format(Locale.ENGLISH,
                "Starting %d sessions for cross-device debugging.", myDeviceFutures.size()));

        // Pairs are handled in order; each pair's launch and debug connect finish before the next
        // device is awaited.
        for (Pair<ListenableFuture<IDevice>, Module> crossPair : myDeviceFutures) {
            IDevice device = null;
            try {
                device = crossPair.getFirst().get();
            } catch (InterruptedException | ExecutionException e) {
                LOG.warn(e.getMessage());
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
            // A missing device ends the loop, so the remaining pairs are skipped, while
            // endLaunchTasks still runs.
            if (device == null) {
                break;
            }

            // Output capture and the run tab are set up before launching, so the console lines
            // printed below appear in that device's tab.
            ProcessHandler myProcessHandler = myDeviceRunContentMap.get(device).getProcessHandler();
            AndroidProcessText.attach(myProcessHandler);
            showRunContent(device, myProcessHandler);

            ProcessHandlerConsolePrinter consolePrinter
                    = new ProcessHandlerConsolePrinter(myProcessHandler);

            String lineSeparator = System.lineSeparator();
            DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
            Module module = crossPair.getSecond();
            LaunchAppInfo currentAppInfo = LaunchAppConfiguration.getInstance()
                    .getModuleLaunchAppInfoMap().get(module);
            consolePrinter.stdout(lineSeparator + dateFormat.format(new Date())
                    + ": Launching " + currentAppInfo.getPackageName());

            ProcessHandlerLaunchStatus launchStatus = new ProcessHandlerLaunchStatus(myProcessHandler);
            // runDefault waits on the same future again, which has already completed here. On
            // failure, the error is shown and run returns without calling endLaunchTasks.
            if (!runDefault(indicator, launchStatus, consolePrinter, module, crossPair.getFirst())) {
                DebuggerUtils.notifyError(String.format(Locale.ENGLISH,
                        "Unable to start a debug session with %s. Check the log for details.",
                        currentAppInfo.getPackageName()), myProject);
                return;
            }
        }

        myStats.endLaunchTasks();
    }

    private void showRunContent(IDevice device, ProcessHandler myProcessHandler) {
        // UI work is queued for later and runs only while the project is still open; startNotify
        // is guarded so a handler that already started is not notified twice.
        AppUIUtil.invokeLaterIfProjectAlive(myProject, () -> {
            RunContentManager runContentManager = RunContentManager.getInstance(myProject);
            if (runContentManager != null) {
                runContentManager.showRunContent(myLaunchInfo.env.getExecutor(),
                        myDeviceRunContentMap.get(device));
            }
            if (!myProcessHandler.isStartNotified()) {
                myProcessHandler.startNotify();
            }
            // Publishing processStarted lets execution listeners treat this handler as a started
            // run.
            myProject.getMessageBus().syncPublisher(ExecutionManager.EXECUTION_TOPIC).processStarted(
                    myLaunchInfo.executor.getId(), myLaunchInfo.env, myProcessHandler);
        });
    }

    private boolean runDefault(ProgressIndicator indicator,
                               ProcessHandlerLaunchStatus launchStatus,
                               ProcessHandlerConsolePrinter consolePrinter,
                               Module module,
                               ListenableFuture<IDevice> deviceFuture) {
        indicator.setText("Waiting for target device to come online");
        myStats.beginWaitForDevice();
        // RunStats times the wait, and endWaitForDevice receives the device even when it is null.
        IDevice device = waitForDevice(deviceFuture, indicator, launchStatus);
        myStats.endWaitForDevice(device);

        if (device == null) {
            return false;
        }

        LOG.info(String.format(Locale.ENGLISH,
                "Starting session for %s deployed in %s", module.getName(), device.getSerialNumber()));
        LaunchTasksProvider launchTasksProvider = myModuleLaunchTasksProviderMap.get(module);
        AndroidVersion androidVersion = device.getVersion();
        // The connector task is fetched before the launch tasks because its duration is part of
        // the progress total in performLaunchTasks.
        DebugConnectorTask debugConnectorTask = launchTasksProvider.getConnectDebuggerTask(launchStatus,
                androidVersion, module);

        boolean success = performLaunchTasks(indicator, consolePrinter, launchStatus,
                launchTasksProvider, debugConnectorTask, device);
        if (!success) {
            LOG.warn("Some launch tasks failed. Launching the debugger stopped.");
            return false;
        }

        return performDebugConnect(consolePrinter, launchStatus, device, debugConnectorTask, module);
    }

    private void terminateWhenSdkUpdate() {
        // Dropping the old connection first keeps listeners from piling up across runs, since the
        // connection field is static.
        if(myMessageBusConnection!=null){
            myMessageBusConnection.disconnect();
        }
        myMessageBusConnection = ApplicationManager.getApplication().getMessageBus().connect();
        // On toolchain uninstall, the listener stops every tracked handler, disconnects the debug
        // bridge and marks the context successful.
        myMessageBusConnection.subscribe(
                SdkUninstallTopic.UNINSTALL_TOOLCHAINS.topic(), (SdkUninstallListener) ctx -> {
            // close all process
            LOG.info("The process handler stopped when uninstalling the toolchain.");
            for (ProcessHandler processHandler : DEBUG_PROCESS_HANDLER_LIST) {
                stopProcess(processHandler);
            }
            DEBUG_PROCESS_HANDLER_LIST.clear();

            // End HDC communication
            LOG.info("The HDC service stopped when uninstalling the toolchain.");
            AndroidDebugBridge.disconnectBridge();
            ctx.setSuccess(true);
        });
    }

    private boolean performLaunchTasks(ProgressIndicator indicator,
                                       ProcessHandlerConsolePrinter consolePrinter,
                                       ProcessHandlerLaunchStatus launchStatus,
                                       LaunchTasksProvider launchTasksProvider,
                                       DebugConnectorTask debugConnectorTask,
                                       IDevice device) {
        List<LaunchTask> tasks = Collections.emptyList();
        try {
            // A provider failure ends the launch with the exception's message and is logged as an
            // error; no task runs.
            tasks = launchTasksProvider.getTasks(device, launchStatus, consolePrinter);
        } catch (com.intellij.execution.ExecutionException e) {
            launchStatus.terminateLaunch(e.getMessage(), true);
            LOG.error(e);
            return false;
        }

        int counter = 0;
        boolean result = true;
        // The total is this device's duration times the number of devices, while counter starts at
        // zero on each call. For example, with 2 devices and a per-device total of 30, totalTime
        // is 60, and a first task of duration 10 sets the fraction to 10/60.
        int totalTime = myDeviceFutures.size() * getTotalDuration(tasks, debugConnectorTask);

        for (LaunchTask task : tasks) {
            indicator.setText(task.getDescription());
            result = task.perform(device, launchStatus, consolePrinter);
            counter += task.getDuration();
            indicator.setFraction(((double) counter) / totalTime);
            // After each task, three checks run in this order: task failure (which records
            // myError), user cancel, then termination from elsewhere; any of them stops the
            // remaining tasks.
            if (!result) {
                myError = "Error " + task.getDescription();
                launchStatus.terminateLaunch("Error while " + task.getDescription(), true);
                return false;
            }

            if (indicator.isCanceled()) {
                launchStatus.terminateLaunch("Launch canceled by the user.", true);
                return false;
            }

            if (launchStatus.isLaunchTerminated()) {
                return false;
            }
        }
        return true;
    }

    private boolean performDebugConnect(ProcessHandlerConsolePrinter consolePrinter,
                                        ProcessHandlerLaunchStatus launchStatus,
                                        IDevice device,
                                        DebugConnectorTask debugConnectorTask,
                                        Module module) {
        // Without a connector task, the listener is added only for a newly created process whose
        // handler is an AndroidProcessHandler; that handler is also told to watch this device.
        if (debugConnectorTask == null) {
            LaunchTasksProvider launchTasksProvider = myModuleLaunchTasksProviderMap.get(module);
            ProcessHandler processHandler = myDeviceRunContentMap.get(device).getProcessHandler();
            if (!launchTasksProvider.createsNewProcess() || !(processHandler instanceof AndroidProcessHandler)) {
                // Not a new process, or we can't monitor the process for termination -> Nothing to do.
                return true;
            }

            AndroidProcessHandler androidProcessHandler = (AndroidProcessHandler) processHandler;
            androidProcessHandler.addTargetDevice(device);
            addLaunchedProcessListener(null, androidProcessHandler, module);
            return true;
        }

        // Create a copy of LaunchInfo for this device.
        LaunchInfo currentLaunchInfo = new LaunchInfo(
                myLaunchInfo.executor, myLaunchInfo.runner, myLaunchInfo.env, myLaunchInfo.consoleProvider);
        // Reusing this device's descriptor places the debug session in the tab already shown for
        // the device.
        currentLaunchInfo.env.setContentToReuse(myDeviceRunContentMap.get(device));
        ProcessHandler handler
                = debugConnectorTask.perform(currentLaunchInfo, device, launchStatus, consolePrinter);
        // A null handler from the connector is tolerated, because addLaunchedProcessListener skips
        // null.
        addLaunchedProcessListener(null, handler, module);

        // The debugger manager's current session is traced against this device and module; nothing
        // is traced when no session is current.
        XDebugSession currentSession = XDebuggerManager.getInstance(myProject).getCurrentSession();
        if (currentSession != null) {
            TraceDebug traceDebug = new TraceDebug();
            traceDebug.traceCrossDeviceDebugSession(currentSession, device, module);
        }

        return true;
    }

    /**
     * The platform calls this when run returns without an exception, so early returns that set no
     * myError, such as a missing device or a user cancel, still count as success.
     */
    public void onSuccess() {
        if (myError == null) {
            myStats.success();
        } else {
            myStats.fail();
        }
    }

    /**
     * Add the process listener to listen to the process started on the device.
     *
     * @param contentDescriptor 启动信息
     * @param processHandler 输出流
     * @param module 模块
     */
    private void addLaunchedProcessListener(RunContentDescriptor contentDescriptor, ProcessHandler processHandler,
                                            Module module) {
        // A descriptor's handler takes precedence over the passed one; the calls in this class
        // always pass a null descriptor.
        ProcessHandler handler = processHandler;
        if (contentDescriptor != null) {
            handler = contentDescriptor.getProcessHandler();
        }
        // Null handlers are neither tracked nor listened to; tracked ones are stopped on the next
        // run or on toolchain uninstall.
        if (handler != null) {
            DEBUG_PROCESS_HANDLER_LIST.add(handler);
            LaunchAppInfo launchAppInfo = LaunchAppConfiguration.getInstance()
                    .getModuleLaunchAppInfoMap().get(module);
            // The listener gets the package name of this module's entry in LaunchAppConfiguration,
            // which must exist for the module.
            handler.addProcessListener(new MyLaunchedProcessListener(launchAppInfo.getPackageName()));
        }
    }
}
