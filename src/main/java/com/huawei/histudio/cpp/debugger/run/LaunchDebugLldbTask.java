/*
 * Connects a native debugger to an app that is already running on a device. It starts an
 * XDebugSession whose debug process comes from the NativeAppDebugger, then hands the launch over
 * from its original process handler to the session's own handler. launchDebugger drives the whole
 * flow: it checks preconditions, starts the session through createDebugProcess, subscribes to SDK
 * uninstall events that kill the LLDB process, and sets up Android session info for the new
 * handler. Every failure path ends by force-stopping the app on the device. One static message bus
 * connection is shared by all instances, so each launch that starts a session replaces the
 * previous launch's uninstall subscriptions.
 */
package com.huawei.histudio.cpp.debugger.run;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.Client;
import com.android.ddmlib.CollectingOutputReceiver;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.TimeoutException;
import com.android.tools.idea.run.AndroidProcessText;
import com.android.tools.idea.run.AndroidSessionInfo;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.tasks.ConnectDebuggerTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic;
import com.huawei.histudio.cpp.debugger.run.debugger.NativeAppDebugger;
import com.huawei.histudio.cpp.debugger.run.editor.NativeAppDebuggerState;
import com.huawei.histudio.cpp.debugger.run.handler.UpdateSdkHandler;
import com.huawei.histudio.cpp.debugger.trace.TraceDebug;
import com.huawei.histudio.cpp.debugger.utils.DebuggerUtils;
import com.huawei.histudio.cpp.debugger.utils.ProgressTracker;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopes;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import java.io.IOException;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project passed to the superclass is read from the facet's module, so facet must be non-null
 * even though it carries no annotation.
 */
public class LaunchDebugLldbTask extends ConnectDebuggerTask {
    private static final Logger logger = Logger.getInstance(LaunchDebugLldbTask.class);
    final AndroidFacet facet;
    final ExecutionEnvironment environment;
    /**
     * Static, so it is shared by every task. It is disconnected and reconnected on each launch
     * that starts a session, which means only the most recent session reacts to uninstall events.
     */
    private static MessageBusConnection uninstallBusConnection;
    final NativeAppDebuggerState debuggerState;
    /**
     * Created fresh for each launchDebugger call and handed to the debug process. Every path that
     * returns null after creating it calls stop on it.
     */
    ProgressTracker progressTracker;

    public LaunchDebugLldbTask(final @NotNull ExecutionEnvironment env,
                               final @NotNull Set<String> applicationIds,
                               AndroidFacet facet,
                               final @NotNull NativeAppDebuggerState state,
                               final @NotNull NativeAppDebugger debugger) {
        super(applicationIds, debugger, facet.getModule().getProject(), true);
        this.environment = env;
        this.facet = facet;
        this.debuggerState = state;
    }

    @Nullable
    @Override
    public ProcessHandler launchDebugger(@NotNull final LaunchInfo launchInfo,
                                         final @NotNull Client client,
                                         final @NotNull ProcessHandlerLaunchStatus launchStatus,
                                         final @NotNull ProcessHandlerConsolePrinter printer) {
        // launchStatus is annotated @NotNull, but it is still null-checked; a null status leads to
        // the same cleanup as a missing handler.
        ProcessHandler handler = launchStatus != null ? launchStatus.getProcessHandler() : null;

        // When there is no handler or the precondition check fails, nothing gets attached. A live
        // handler is detached or destroyed, whichever is its default, the app is force-stopped,
        // and null signals that no debugger is connected.
        if (handler == null || !DebuggerUtils.checkPreCondition(myProject)) {
            if (handler != null && !handler.isProcessTerminated() && !handler.isProcessTerminating()) {
                if (handler.detachIsDefault()) {
                    handler.detachProcess();
                } else {
                    handler.destroyProcess();
                }
            }
            forceStopApp(client);
            return null;
        }

        final RunContentDescriptor descriptor = environment.getContentToReuse();
        // This listener has no session, so processWillTerminate does nothing. Termination of the
        // original handler only leads to a destroyProcess call on that handler.
        handler.addProcessListener(new LaunchTerminatedProcessListener(null));

        try {
            progressTracker = new ProgressTracker(environment.getProject());
            // Copies the environment but takes the executor and runner from launchInfo. It also
            // reuses the existing content descriptor, so the debug tab replaces the run tab
            // instead of opening a new one.
            ExecutionEnvironment env = new ExecutionEnvironmentBuilder(environment)
                .executor(launchInfo.executor).runner(launchInfo.runner).contentToReuse(descriptor).build();

            // startSession calls the starter. start is called on the debug process only when
            // createDebugProcess returns one, which requires the debugger to be a
            // NativeAppDebugger.
            XDebugSession session = XDebuggerManager.getInstance(myProject)
                .startSession(env, new XDebugProcessStarter() {
                    public XDebugProcess start(@NotNull XDebugSession session) throws ExecutionException {
                        NativeAppDebugProcess debugProcess =
                            createDebugProcess(client, launchInfo, launchStatus, printer, env, session);
                        if (debugProcess != null) {
                            debugProcess.start();
                        }
                        return debugProcess;
                    }
                });
            // The earlier connection is dropped first so that listeners from an older session do
            // not also fire and kill a process they no longer own.
            if (uninstallBusConnection != null) {
                uninstallBusConnection.disconnect();
            }
            uninstallBusConnection = ApplicationManager.getApplication().getMessageBus().connect();
            // A toolchain uninstall kills LLDB and also disconnects the ADB bridge. A native
            // uninstall, handled below, only kills LLDB. Both report success through ctx.
            SdkUninstallListener listener = ctx -> {
                logger.info("The NativeProcess handler stopped when uninstalling the toolchain.");
                UpdateSdkHandler.killLldbProcess(session);
                logger.info("The HDC service stopped when uninstalling the toolchain.");
                AndroidDebugBridge.disconnectBridge();
                ctx.setSuccess(true);

            };
            uninstallBusConnection.subscribe(SdkUninstallTopic.UNINSTALL_TOOLCHAINS.topic(), listener);

            SdkUninstallListener nativeListener = ctx -> {
                logger.info("Stop NativeProcess handler upon uninstalling native");
                UpdateSdkHandler.killLldbProcess(session);
                logger.info("Process handler stopped upon uninstalling native");
                ctx.setSuccess(true);
            };
            uninstallBusConnection.subscribe(SdkUninstallTopic.UNINSTALL_NATIVE.topic(), nativeListener);
            if (session instanceof XDebugSessionImpl) {
                XDebugSessionImpl sessionImpl = (XDebugSessionImpl) session;
                // Optional.of is safe here because sessionImpl is non-null. The map yields an
                // empty Optional when the session has no run content descriptor.
                Optional<RunContentDescriptor> runDescriptor = Optional.of(sessionImpl).map(sn -> sn.getRunContentDescriptor());
                Optional<ProcessHandler> runProcess = runDescriptor.map(rc-> rc.getProcessHandler());

                // Without a descriptor there is no handler to switch to. The error goes to the
                // original handler's stderr, and the same cleanup as the failure paths runs.
                if (!runDescriptor.isPresent()) {
                    handler.notifyTextAvailable("Unable to connect debugger to Application", ProcessOutputTypes.STDERR);
                    progressTracker.stop();
                    forceStopApp(client);
                    return null;
                }

                ProcessHandler runHandler = runProcess.get();
                // Passing the session makes termination of the debug handler stop the
                // XDebugSession before destroyProcess is called.
                runHandler.addProcessListener(new LaunchTerminatedProcessListener(sessionImpl));
                // Listeners are added before startNotify so that no lifecycle event is missed.
                runHandler.startNotify();

                // If the original handler already carries session info, its descriptor,
                // configuration, executor and target are reused for the new handler. Otherwise
                // they are built from this task's environment and the debug session's descriptor.
                AndroidSessionInfo currentSessionInfo = handler.getUserData(AndroidSessionInfo.KEY);
                if (currentSessionInfo == null) {
                    RunProfile runProfile = environment.getRunProfile();
                    // A profile that is not a RunConfiguration gives a null configuration.
                    RunConfiguration runConfiguration = runProfile instanceof RunConfiguration ? (RunConfiguration)runProfile : null;
                    AndroidSessionInfo.create(runHandler, runDescriptor.get(), runConfiguration, environment.getExecutor().getId(),
                                              environment.getExecutor().getActionName(), environment.getExecutionTarget());
                } else {
                    //保持走之前原始流程
                    AndroidSessionInfo
                        .create(runHandler, currentSessionInfo.getDescriptor(), currentSessionInfo.getRunConfiguration(),
                                currentSessionInfo.getExecutorId(), currentSessionInfo.getExecutorActionName(),
                                currentSessionInfo.getExecutionTarget());
                }

                // Stores the LLDB pid on the new handler under DebuggerUtils.KEY_LLDB_PID so that
                // code holding the handler can read it.
                Integer pid = DebuggerUtils.getLldbProcessId(sessionImpl);
                runHandler.putUserData(DebuggerUtils.KEY_LLDB_PID, pid);
                // From here on, launch status and printed output go through the debug session's
                // handler instead of the original one.
                launchStatus.setProcessHandler(runHandler);
                printer.setProcessHandler(runHandler);
                sessionImpl.getConsoleView().attachToProcess(runHandler);

                // Runs once: it removes itself, copies any AndroidProcessText collected for the
                // original handler into runHandler, and then shows the debug tab on the UI thread.
                handler.addProcessListener(new ProcessAdapter() {
                    public void processTerminated(@NotNull ProcessEvent event) {
                        handler.removeProcessListener(this);
                        AndroidProcessText text = AndroidProcessText.get(handler);
                        if (text != null) {
                            text.printTo(runHandler);
                        }

                        ApplicationManager.getApplication().invokeLater(() -> {
                            sessionImpl.showSessionTab();
                        });
                    }
                });
                // Detaching rather than destroying ends the original handler without killing the
                // app, and this triggers the listener above.
                handler.detachProcess();
                return runHandler;
            } else {
                // A session of another type cannot supply the descriptor needed above. The launch
                // is terminated, and control falls through to the cleanup at the end.
                launchStatus.terminateLaunch("Unable to launch the debugger: Invalid XDebugSession", true);
            }
        } catch (ExecutionException e) {
            // Reached when startSession or createDebugProcess throws. The message is logged and
            // used to terminate the launch, and the app is stopped below.
            String message = "Unable to launch the debugger: " + e.getMessage();
            logger.warn(message);
            launchStatus.terminateLaunch(message, true);
        }
        // Shared cleanup for the invalid-session and exception paths.
        progressTracker.stop();
        forceStopApp(client);
        return null;

    }

    private NativeAppDebugProcess createDebugProcess(@NotNull Client client,
                                                     @NotNull LaunchInfo launchInfo,
                                                     @NotNull ProcessHandlerLaunchStatus launchStatus,
                                                     @NotNull ProcessHandlerConsolePrinter printer,
                                                     ExecutionEnvironment env,
                                                     @NotNull XDebugSession session) throws ExecutionException {
        // The attach handler is built before the debugger type check, so it is created even when
        // null is returned.
        JavaDebugAttachHandler attachHandler = new JavaDebugAttachHandler(launchInfo, client, session);
        // Any other debugger type yields null, and the starter then skips start.
        if (!(myDebugger instanceof NativeAppDebugger)) {
            return null;
        }
        TextConsoleBuilder builder = null;
        // With no environment the console builder stays null and is passed on as null.
        if (env != null) {
            GlobalSearchScope scope = GlobalSearchScopes.executionScope(myProject, env.getRunProfile());
            builder = TextConsoleBuilderFactory.getInstance().createBuilder(myProject, scope);
        }
        NativeAppDebugger nativeDebugger = (NativeAppDebugger) myDebugger;
        // Each debug process gets its own TraceDebug instance.
        TraceDebug traceDebug = new TraceDebug();
        NativeAppDebugProcess process = nativeDebugger.createDebugProcess(session, builder, printer, launchStatus,
            attachHandler, client, debuggerState, progressTracker, traceDebug);
        if (Objects.nonNull(process)) {
            process.setFacet(facet);
            // Attaching ProcessTerminatedListener prints the exit code to the console when the
            // debug process ends.
            ProcessTerminatedListener.attach(process.getProcessHandler(), environment.getProject());
        }
        return process;
    }

    /**
     * Runs "am force-stop" with the client's package name on the client's device. The collected
     * output is never read, and adb failures are logged rather than thrown, so cleanup cannot fail
     * from here.
     */
    private static void forceStopApp(Client client) {
        String pkg = client.getClientData().getPackageName();
        try {
            IDevice device = client.getDevice();
            CollectingOutputReceiver receiver = new CollectingOutputReceiver();
            device.executeShellCommand("am force-stop " + pkg, receiver);
        } catch (IOException | TimeoutException | AdbCommandRejectedException | ShellCommandUnresponsiveException e) {
            logger.warn("Unable to force stop activity: " + pkg, e);
        }
    }

    /**
     * Links handler lifecycle to the debug session. With a null session it only destroys the
     * handler once it has terminated.
     */
    private static class LaunchTerminatedProcessListener extends ProcessAdapter {
        private Optional<XDebugSession> session;

        LaunchTerminatedProcessListener(XDebugSession session) {
            this.session = Optional.ofNullable(session);
        }

        /**
         * Calls destroyProcess on whichever handler raised the event.
         */
        public void processTerminated(@NotNull ProcessEvent event) {
            event.getProcessHandler().destroyProcess();
        }

        /**
         * Stops the session, if one is held, before its handler terminates.
         */
        public void processWillTerminate(@NotNull ProcessEvent event, boolean willBeDestroyed) {
            this.session.ifPresent((session) -> {
                session.stop();
            });
        }
    }
}
