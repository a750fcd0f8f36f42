/*
 * Starts a run of one module. It refreshes the local file system, and when the module supports
 * both fitness and rich devices and the target is neither a router nor a fitness device, it points
 * the app info at the rich build profile. If the app can execute, any previous process is
 * destroyed, a new handler and console are created, and the launch is handed to a background
 * HarmonyLaunchTaskRunner. The IDE gets back the console and handler pair, or null when the app
 * cannot execute or no console was created.
 */
package com.huawei.harmony.run;

import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.stats.RunStats;
import com.huawei.harmony.run.deployment.DeviceFuturesWrapper;
import com.huawei.harmony.run.tasks.LaunchTasksProvider;
import com.huawei.harmony.utils.DeviceType;
import com.huawei.harmony.utils.ProjectUtil;
import com.huawei.harmony.utils.TraceUtils;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.vfs.LocalFileSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Single-module run state; execute is the entry point, and the app info for myModule must already
 * be in LaunchAppConfiguration.
 */
public class HarmonyRunState extends RunState implements RunProfileState {
    private final ExecutionEnvironment myEnv;
    private final Module myModule;
    private final ConsoleProvider myConsoleProvider;
    /**
     * Process from an earlier launch, destroyed just before the new handler is created.
     */
    private final ProcessHandler myPreviousProcessHandler;
    private final DeviceFuturesWrapper myDeviceFutures;
    private final LaunchTasksProvider myLaunchTasksProvider;

    public HarmonyRunState(
            @NotNull ExecutionEnvironment env,
            @NotNull Module module,
            ConsoleProvider consoleProvider,
            ProcessHandler previousProcessHandler,
            DeviceFuturesWrapper deviceFutures,
            LaunchTasksProvider launchTasksProvider) {
        myEnv = env;
        myModule = module;
        myConsoleProvider = consoleProvider;
        myPreviousProcessHandler = previousProcessHandler;
        myDeviceFutures = deviceFutures;
        myLaunchTasksProvider = launchTasksProvider;
    }

    @Nullable
    @Override
    public ExecutionResult execute(Executor executor, @NotNull ProgramRunner runner) throws ExecutionException {
        boolean isRun = executor instanceof DefaultRunExecutor;
        // Both lookups read the same map entry; this one goes only to tracing.
        LaunchAppInfo appInfo =
                LaunchAppConfiguration.getInstance().getModuleLaunchAppInfoMap().get(myModule);
        TraceUtils.traceStart(isRun, appInfo);
        LaunchAppInfo launchAppInfo =
                LaunchAppConfiguration.getInstance().getModuleLaunchAppInfoMap().get(myModule);

        // Synchronous refresh, so that the virtual file system reflects what is on disk before the
        // profile path below is used.
        LocalFileSystem.getInstance().refresh(false);
        if (ProjectUtil.isFitnessAndRichDeviceSupported(myModule)
                && !myDeviceFutures.isRouterDevice()
                && !DeviceType.isFitnessDevice(myDeviceFutures)) {
            // E.g. a build folder of /p/build gives
            // /p/build/intermediates/res/debug/rich/config.json.
            String profilePath = launchAppInfo.getBuildFolderPath()
                    + "/intermediates/res/debug/rich/config.json";
            launchAppInfo.update(profilePath, myDeviceFutures);
        }
        if (!launchAppInfo.canExecute()) {
            // Returning here happens before any handler exists or the previous process is touched,
            // so nothing needs cleanup.
            return null;
        }
        String packageName = launchAppInfo.getPackageName();
        RunStats stats = RunStats.from(myEnv);
        stats.setPackage(packageName);

        if (myPreviousProcessHandler != null) {
            myPreviousProcessHandler.destroyProcess();
        }
        LaunchInfo launchInfo = new LaunchInfo(executor, runner, myEnv, myConsoleProvider);
        AndroidProcessHandler processHandler =
                new AndroidProcessHandler(myEnv.getProject(), packageName);
        ConsoleView console = myConsoleProvider
                .createAndAttach(myEnv.getProject(), processHandler, executor);
        // Stays null without a console, yet the background launch below still starts.
        ExecutionResult executionResult = null;
        if (console != null) {
            executionResult = new DefaultExecutionResult(console, processHandler);
        }
        if (launchInfo.executor instanceof DefaultRunExecutor) {
            // Only a plain Run gets this check; Debug skips it.
            validRunState(myEnv, myModule);
        }
        // The runner gets the same handler as the console, so its banner and task output go to
        // this console.
        Task.Backgroundable taskRunner = new HarmonyLaunchTaskRunner(myModule.getProject(), launchInfo,
                processHandler, stats, myDeviceFutures, myLaunchTasksProvider);
        ProgressManager.getInstance().run(taskRunner);
        return executionResult;
    }
}
