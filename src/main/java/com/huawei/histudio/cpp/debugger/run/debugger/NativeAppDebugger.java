/*
 * Provides the native-only debugger for Android run configurations: its state, its settings
 * editor, the launch task used for new runs, and the attach path for a client that is already
 * running. Attaching first looks for an existing session to reuse, then stops any JDWP session on
 * the client's debug port, builds an attach run configuration and runs it with the debug executor.
 * The debugger id is stored in that configuration, so a subclass with a different id is chosen the
 * same way. Subclasses override the session lookup and createDebugProcess to change what gets
 * attached.
 */
package com.huawei.histudio.cpp.debugger.run.debugger;

import com.android.ddmlib.Client;
import com.android.ddmlib.ClientData;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.project.NdkProjectInfo;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebuggerConfigurable;
import com.android.tools.idea.run.editor.AndroidDebuggerImplBase;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.google.common.collect.ImmutableSet;
import com.huawei.histudio.cpp.debugger.breakpoint.CppBreakpointType;
import com.huawei.histudio.cpp.debugger.exceptions.ModuleNotFoundException;
import com.huawei.histudio.cpp.debugger.run.JavaDebugAttachHandler;
import com.huawei.histudio.cpp.debugger.run.LaunchDebugLldbTask;
import com.huawei.histudio.cpp.debugger.run.NativeAppDebugProcess;
import com.huawei.histudio.cpp.debugger.run.attach.AttachConfiguration;
import com.huawei.histudio.cpp.debugger.run.attach.AttachConfigurationType;
import com.huawei.histudio.cpp.debugger.run.editor.NativeAppDebuggerConfigurable;
import com.huawei.histudio.cpp.debugger.run.editor.NativeAppDebuggerState;
import com.huawei.histudio.cpp.debugger.trace.TraceDebug;
import com.huawei.histudio.cpp.debugger.utils.DebuggerUtils;
import com.huawei.histudio.cpp.debugger.utils.ProgressTracker;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import java.util.Locale;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NativeAppDebugger extends AndroidDebuggerImplBase<AndroidDebuggerState> {
    /**
     * Holds only the C++ breakpoint type.
     */
    protected static final Set<Class<? extends XBreakpointType<?, ?>>> NATIVE_BREAKPOINT_TYPES =
            ImmutableSet.of(CppBreakpointType.class);

    @NotNull
    @Override
    public String getId() {
        // This id is written into each attach configuration by createRunnerSettings, so a subclass
        // that returns another id, such as "Dual", is picked up for its own attaches.
        return "Native";
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return "Native Only";
    }

    private String getDebugType() {
        return "Native Only";
    }

    public NativeAppDebugger() {
    }

    @Override
    @NotNull
    public AndroidDebuggerState createState() {
        return new NativeAppDebuggerState();
    }

    @Override
    @NotNull
    public AndroidDebuggerConfigurable<AndroidDebuggerState> createConfigurable(RunConfiguration runConfiguration) {
        return new NativeAppDebuggerConfigurable<>(runConfiguration.getProject());
    }

    @Override
    @NotNull
    public DebugConnectorTask getConnectDebuggerTask(@NotNull ExecutionEnvironment env,
                                                     @Nullable AndroidVersion runtimeAndroidVersion,
                                                     @NotNull Set<String> applicationIds,
                                                     @NotNull AndroidFacet facet,
                                                     @NotNull AndroidDebuggerState androidDebuggerState,
                                                     @NotNull String runConfigTypeId) {
        // Any other state type is replaced by a fresh native state that keeps only the debuggee
        // module, so its other settings start at their defaults.
        NativeAppDebuggerState currentState;
        if (androidDebuggerState instanceof NativeAppDebuggerState) {
            currentState = (NativeAppDebuggerState) androidDebuggerState;
        } else {
            currentState = new NativeAppDebuggerState();
            currentState.setDebuggeeModule(androidDebuggerState.getDebuggeeModule());
        }
        return new LaunchDebugLldbTask(env, applicationIds, facet, currentState, this);
    }

    @Override
    public boolean supportsProject(@NotNull Project project) {
        // Offered only for projects that have NDK modules.
        return NdkProjectInfo.get(project).hasNdkModules();
    }

    @Override
    public void attachToClient(@NotNull Project project, Client client) {
        ClientData cd = client.getClientData();
        // A client with no data or no description is ignored without any message.
        if (cd == null || cd.getClientDescription() == null) {
            return;
        }
        // An existing session for this client is reused, and no new configuration is started.
        if (hasExistingXDebugSession(project, client)) {
            return;
        }
        if (!DebuggerUtils.checkPreCondition(project)) {
            return;
        }
        // A missing core module is raised as an exception rather than ignored like the earlier
        // checks.
        Module toDebugModule = DebuggerUtils.getCoreModule(project);
        if (toDebugModule == null) {
            throw new ModuleNotFoundException("The module to debug cannot be empty.");
        }
        // A JDWP session already attached to the client's debug port is stopped, with false
        // passed, before the new configuration runs.
        DebuggerSession debuggerSession = findJdwpDebuggerSession(project, getClientDebugPort(client));
        if (debuggerSession != null) {
            debuggerSession.getProcess().stop(false);
        }
        RunnerAndConfigurationSettings runnerSettings = createRunnerSettings(project, client, toDebugModule);
        ProgramRunnerUtil.executeConfiguration(runnerSettings, DefaultDebugExecutor.getDebugExecutorInstance());
    }

    /**
     * Matches by process id and returns the result of activating the first matching window. Its
     * value is false when that window cannot be activated or when no native session matches.
     */
    protected boolean hasExistingXDebugSession(Project project, Client client) {
        for (XDebugSession session : XDebuggerManager.getInstance(project).getDebugSessions()) {
            final XDebugProcess debugProcess = session.getDebugProcess();
            if (debugProcess instanceof NativeAppDebugProcess) {
                final NativeAppDebugProcess nativeAppDebugProcess = (NativeAppDebugProcess) debugProcess;
                if (nativeAppDebugProcess.getPid() == client.getClientData().getPid()) {
                    return activateDebugSessionWindow(project, session.getRunContentDescriptor());
                }
            }
        }
        return false;
    }

    protected RunnerAndConfigurationSettings createRunnerSettings(Project project, Client client, Module toDebugModule) {
        // For process id 1234 this gives "Native Only Debugger (1234)". A subclass gets its own
        // display name in the title.
        String configName = String.format(Locale.ENGLISH, "%s Debugger (%d)",
                getDisplayName(), client.getClientData().getPid());
        RunnerAndConfigurationSettings runnerAndConfigSettings =
            RunManager.getInstance(project).createConfiguration(configName, new AttachConfigurationType());
        // The cast relies on the attach configuration type always creating an AttachConfiguration.
        AttachConfiguration attachConfiguration = (AttachConfiguration) runnerAndConfigSettings.getConfiguration();
        attachConfiguration.setClient(client);

        // Records which debugger should handle this attach, using the id of the running class.
        attachConfiguration.getAndroidDebuggerContext().setDebuggerType(getId());
        attachConfiguration.getConfigurationModule().setModule(toDebugModule);
        return runnerAndConfigSettings;
    }

    @Override
    public boolean shouldBeDefault() {
        // Returning false keeps this debugger from being chosen as the default.
        return false;
    }

    @NotNull
    public NativeAppDebugProcess createDebugProcess(@NotNull XDebugSession session,
                                                    @NotNull TextConsoleBuilder consoleBuilder,
                                                    @NotNull ConsolePrinter printer,
                                                    @NotNull ProcessHandlerLaunchStatus launchStatus,
                                                    @NotNull JavaDebugAttachHandler javaAttachHandler,
                                                    @NotNull Client client,
                                                    @NotNull NativeAppDebuggerState debuggerState,
                                                    ProgressTracker progressTracker,
                                                    @NotNull TraceDebug traceDebug) throws ExecutionException {
        // The pause trace is registered before the process exists, so even the first pause is
        // traced.
        traceDebug.traceSessionPause(session, getDebugType());
        return new NativeAppDebugProcess(session, javaAttachHandler, printer, launchStatus,
                client, debuggerState, progressTracker);
    }

    /**
     * Detaches the session's process handler instead of destroying the process. A null session,
     * descriptor or handler makes this a no-op.
     */
    protected void detachXDebugSession(XDebugSession debugSession) {
        if (debugSession == null) {
            return;
        }
        RunContentDescriptor descriptor = debugSession.getRunContentDescriptor();
        if (descriptor == null) {
            return;
        }
        ProcessHandler processHandler = descriptor.getProcessHandler();
        if (processHandler != null) {
            processHandler.detachProcess();
        }
    }
}
