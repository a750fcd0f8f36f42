/*
 * Starts one launch that spans several devices, each tied to its own module. The loop waits for
 * each device future in turn and looks up that module's app info. For each device it builds a
 * process handler and console and shows a run tab. The tabs are kept per device in iteration
 * order. The actual launch work is then handed to a background HarmonyCrossLaunchTaskRunner, which
 * gets the same futures, providers and tab map. Both return paths give the IDE a null result, so
 * the tabs built here are the only UI the caller sees.
 */
package com.huawei.harmony.run;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.stats.RunStats;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.harmony.run.deployment.CrossDeviceFuturesWithModule;
import com.huawei.harmony.run.tasks.LaunchTasksProvider;
import com.huawei.harmony.utils.TraceUtils;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.Pair;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Run-profile state for a cross-device launch; execute must be called after the futures and the
 * provider map are set through the constructor.
 */
public class HarmonyCrossRunState extends RunState implements RunProfileState {
    private static final Logger LOG = Logger.getInstance(HarmonyCrossRunState.class);

    private final ExecutionEnvironment myEnv;
    private final ConsoleProvider myConsoleProvider;
    private final CrossDeviceFuturesWithModule myDeviceFutures;
    /**
     * Each module's task provider; not read here but passed unchanged to the background runner.
     */
    private final Map<Module, LaunchTasksProvider> myModuleLaunchTasksProviderMap;

    public HarmonyCrossRunState(
            @NotNull ExecutionEnvironment env,
            ConsoleProvider consoleProvider,
            CrossDeviceFuturesWithModule deviceFutures,
            Map<Module, LaunchTasksProvider> moduleLaunchTasksProviderMap) {
        myEnv = env;
        myConsoleProvider = consoleProvider;
        myDeviceFutures = deviceFutures;
        myModuleLaunchTasksProviderMap = moduleLaunchTasksProviderMap;
    }

    @Nullable
    @Override
    public ExecutionResult execute(Executor executor, @NotNull ProgramRunner runner) throws ExecutionException {
        // Only feeds tracing here; the Run-versus-Debug check further down tests
        // launchInfo.executor instead.
        boolean isRun = executor instanceof DefaultRunExecutor;
        // Snapshots every configured module's app info, not just the ones in the futures, for the
        // start trace.
        List<LaunchAppInfo> appInfoList = new LinkedList<>(
                LaunchAppConfiguration.getInstance().getModuleLaunchAppInfoMap().values());
        TraceUtils.traceStart(isRun, appInfoList);
        LaunchInfo launchInfo = new LaunchInfo(executor, runner, myEnv, myConsoleProvider);
        // LinkedHashMap keeps devices in the order the futures were iterated, which is the order
        // the background runner receives them.
        Map<IDevice, RunContentDescriptor> deviceRunContentMap = new LinkedHashMap<>();
        RunStats stats = RunStats.from(myEnv);
        // Each get() blocks the calling thread until that device is ready or its future fails.
        for (Pair<ListenableFuture<IDevice>, Module> crossPair : myDeviceFutures) {
            IDevice device = null;
            try {
                device = crossPair.getFirst().get();
            } catch (InterruptedException | java.util.concurrent.ExecutionException exception) {
                LOG.warn(exception.getMessage());
                if (exception instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
            if (device == null) {
                // break, not continue: devices after the first missing one get no tab, yet the
                // task runner below still starts with the partial map.
                break;
            }
            Module module = crossPair.getSecond();
            // The configuration map must hold an entry for every module that appears in the
            // futures.
            LaunchAppInfo appInfo =
                    LaunchAppConfiguration.getInstance().getModuleLaunchAppInfoMap().get(module);
            // One module that cannot execute aborts the whole launch and ends the tabs already
            // shown for earlier devices.
            if (!appInfo.canExecute()) {
                for (RunContentDescriptor descriptor : deviceRunContentMap.values()) {
                    // Descriptors or handlers that are null are skipped, so only processes that
                    // exist are destroyed.
                    if (descriptor != null && descriptor.getProcessHandler() != null) {
                        descriptor.getProcessHandler().destroyProcess();
                    }
                }
                return null;
            }
            String packageName = appInfo.getPackageName();
            // Overwritten on each pass, so the stats end up with the package of the last device
            // handled.
            stats.setPackage(packageName);
            AndroidProcessHandler processHandler =
                    new AndroidProcessHandler(myEnv.getProject(), packageName);
            ConsoleView console = myConsoleProvider
                    .createAndAttach(myEnv.getProject(), processHandler, executor);
            ExecutionResult executionResult = new DefaultExecutionResult(console, processHandler);
            // Keyed by device, so two modules aimed at the same device leave only the later
            // module's descriptor in the map.
            deviceRunContentMap.put(device, showRunContent(executionResult, launchInfo.env, module));
            if (launchInfo.executor instanceof DefaultRunExecutor) {
                // Only a plain Run gets this check; Debug skips it.
                validRunState(myEnv, module);
            }
        }
        Task.Backgroundable taskRunner = new HarmonyCrossLaunchTaskRunner(myEnv.getProject(), launchInfo,
                stats, myDeviceFutures, myModuleLaunchTasksProviderMap, deviceRunContentMap);
        // The backgroundable task runs off the calling thread, so execute returns before any
        // device is launched.
        ProgressManager.getInstance().run(taskRunner);
        return null;
    }

    /**
     * Wraps the result in a module-specific content builder and returns the descriptor it shows,
     * which the caller stores per device.
     */
    private RunContentDescriptor showRunContent(
            ExecutionResult executionResult, ExecutionEnvironment env, Module module) {
        HarmonyCrossRunContentBuilder builder =
                new HarmonyCrossRunContentBuilder(executionResult, env, module);
        return builder.showRunContent();
    }
}
