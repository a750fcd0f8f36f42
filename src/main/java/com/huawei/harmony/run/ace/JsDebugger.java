/*
 * Provides the "Js Only" debugger. Attaching to a running client stops any Java debugger session
 * on its debug port, then creates a Js Attach run configuration for the client and runs it under
 * the debug executor. Normal launches instead get a ConnectJsDebuggerTask. DualJsDebugger changes
 * only the id and display name, and ConnectJsDebuggerTask checks for that subclass to choose the
 * dual runner.
 */
package com.huawei.harmony.run.ace;

import com.android.ddmlib.Client;
import com.android.ddmlib.ClientData;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.editor.AndroidJavaDebugger;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.harmony.exception.ModuleNotFoundException;
import com.huawei.harmony.utils.DebuggerUtils;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Use JS to debug apps.
 *
 */
public class JsDebugger extends AndroidJavaDebugger {
    /**
     * Stored as the debugger type in attach configurations built by
     * createRunnerAndConfigurationSettings; the subclass uses "DualJs" instead.
     */
    public static final String ID = "Js";
    private static final String DISPLAY_NAME = "Js Only";

    @NotNull
    @Override
    public String getId() {
        return ID;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    public void attachToClient(@NotNull Project project, Client client) {
        ClientData clientData = client.getClientData();
        // A client without data or a description is skipped silently rather than failing.
        if (clientData == null) {
            return;
        }

        // The client description is what the attach state later uses as the package id, so
        // attaching is pointless without it.
        if (clientData.getClientDescription() == null) {
            return;
        }

        if (hasExistingXDebugSession(project, client)) {
            return;
        }

        Module module = DebuggerUtils.getSelectedModule(project);
        if (Objects.isNull(module)) {
            // Unlike the silent returns above, a missing selected module is reported by throwing,
            // which aborts the attach.
            throw new ModuleNotFoundException("The module to debug cannot be empty.");
        }

        // Looks up a Java debugger session on this client's debug port and stops it before the JS
        // attach configuration is started.
        DebuggerSession debuggerSession = findJdwpDebuggerSession(project, getClientDebugPort(client));
        if (debuggerSession != null) {
            debuggerSession.getProcess().stop(false);
        }

        RunnerAndConfigurationSettings runnerAndConfigurationSettings =
                createRunnerAndConfigurationSettings(project, client, module);
        // Running under the debug executor starts the attach through the configuration created
        // just above.
        ProgramRunnerUtil.executeConfiguration(runnerAndConfigurationSettings, DefaultDebugExecutor.getDebugExecutorInstance());
    }

    protected boolean hasExistingXDebugSession(Project project, Client client) {
        XDebuggerManager manager = XDebuggerManager.getInstance(project);
        for (XDebugSession session : manager.getDebugSessions()) {
            if (session.getDebugProcess() instanceof DAPXDebugProcess) {
                DAPXDebugProcess debugProcess = (DAPXDebugProcess) session.getDebugProcess();
            }
        }
        return false;
    }

    /**
     * Builds a named configuration from the shared Js Attach factory and fills in client, debugger
     * type and module. For display name "Js Only" and pid 1234 the name is "Js Only Debugger
     * (1234)"; Locale.ENGLISH keeps the digits in ASCII whatever the default locale.
     */
    protected RunnerAndConfigurationSettings createRunnerAndConfigurationSettings(
            Project project,
            Client client,
            Module module) {
        ConfigurationFactory configurationFactory =
                JsAttachConfigurationType.getInstance().getConfigurationFactory();
        String configName =
                String.format(Locale.ENGLISH, "%s Debugger (%d)", getDisplayName(), client.getClientData().getPid());
        RunnerAndConfigurationSettings runnerAndConfigurationSettings =
                RunManager.getInstance(project).createConfiguration(configName, configurationFactory);
        JsAttachConfiguration attachConfiguration =
                (JsAttachConfiguration) runnerAndConfigurationSettings.getConfiguration();
        attachConfiguration.setClient(client);
        // getId is virtual, so a DualJsDebugger records "DualJs" here while this class records
        // "Js".
        attachConfiguration.getAndroidDebuggerContext().setDebuggerType(getId());
        attachConfiguration.getConfigurationModule().setModule(module);
        return runnerAndConfigurationSettings;
    }

    @Override
    public DebugConnectorTask getConnectDebuggerTask(@NotNull ExecutionEnvironment env,
                                                     @Nullable AndroidVersion version,
                                                     @NotNull Set<String> applicationIds,
                                                     @NotNull AndroidFacet facet,
                                                     @NotNull AndroidDebuggerState state,
                                                     @NotNull String runConfigTypeId) {
        Objects.requireNonNull(env);
        // Only env and applicationIds are used; version, facet, state and runConfigTypeId do not
        // affect the task, and remote process monitoring is always requested.
        return new ConnectJsDebuggerTask(applicationIds, this, env.getProject(), true);
    }
}
