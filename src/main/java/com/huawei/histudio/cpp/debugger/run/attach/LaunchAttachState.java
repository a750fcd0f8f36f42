/*
 * Starts a debug-attach run for an Android client that is already running, turning an attach
 * configuration into an execution result. execute reads the module, client and debugger context
 * from the configuration and builds a LaunchAttachTask for the client's package. It then sets up a
 * process handler bound to the client's device and a console attached to that handler. The task
 * runs with a launch status and a printer that both wrap the same handler, and the console and
 * handler are returned as the run's result.
 */
package com.huawei.histudio.cpp.debugger.run.attach;

import com.android.ddmlib.Client;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.AndroidProcessText;
import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.google.common.collect.Sets;
import com.huawei.histudio.cpp.debugger.run.debugger.NativeAppDebugger;
import com.huawei.histudio.cpp.debugger.run.editor.NativeAppDebuggerState;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.android.facet.AndroidFacetConfiguration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Run profile state that attaches the native debugger to a running client.
 */
public class LaunchAttachState implements RunProfileState {
    private final ExecutionEnvironment execEnv;

    private final AttachConfiguration attachConfig;

    public LaunchAttachState(ExecutionEnvironment environment,
                             AttachConfiguration attachConfiguration) {
        execEnv = environment;
        attachConfig = attachConfiguration;
    }

    /**
     * Returns null without starting anything when the context has no debugger or no debugger
     * state.
     */
    @Nullable
    @Override
    public ExecutionResult execute(Executor executor, @NotNull ProgramRunner<?> programRunner)
            throws ExecutionException {
        Module module = attachConfig.getConfigurationModule().getModule();
        Client client = attachConfig.getClient();
        // The client's description serves as the package id for both the task and the process
        // handler.
        String packageId = client.getClientData().getClientDescription();
        AndroidDebuggerContext context = attachConfig.getAndroidDebuggerContext();

        if (context.getAndroidDebugger() == null || context.getAndroidDebuggerState() == null) {
            return null;
        }

        // The task gets a newly built facet over the configured module; the casts throw
        // ClassCastException if the context holds a debugger or state of another type.
        LaunchAttachTask task = new LaunchAttachTask(execEnv, Sets.newHashSet(packageId),
                new AndroidFacet(attachConfig.getConfigurationModule().getModule(),
                        "Attach debugger to process", new AndroidFacetConfiguration()),
                (NativeAppDebuggerState) context.getAndroidDebuggerState(),
                (NativeAppDebugger) context.getAndroidDebugger(), client);
        LaunchInfo launchInfo = new LaunchInfo(executor, programRunner, execEnv, attachConfig.getConsoleProvider());

        //创建进程Handler
        AndroidProcessHandler processHandler = new AndroidProcessHandler(execEnv.getProject(), packageId);
        // The handler is tied to the client's device, so it follows the process already running
        // there.
        processHandler.addTargetDevice(client.getDevice());
        ProcessHandlerLaunchStatus launchStatus = new ProcessHandlerLaunchStatus(processHandler);
        ProcessHandlerConsolePrinter consolePrinter = new ProcessHandlerConsolePrinter(processHandler);
        ConsoleProvider consoleProvider = attachConfig.getConsoleProvider();
        // The console is created and attached to the handler before the task runs, so text printed
        // during the attach reaches it.
        ConsoleView console = consoleProvider.createAndAttach(module.getProject(), processHandler, executor);
        AndroidProcessText.attach(processHandler);
        // Runs the attach synchronously inside execute; the returned result only wraps the console
        // and handler built above.
        task.perform(launchInfo, client.getDevice(), launchStatus, consolePrinter);

        return new DefaultExecutionResult(console, processHandler);
    }
}
