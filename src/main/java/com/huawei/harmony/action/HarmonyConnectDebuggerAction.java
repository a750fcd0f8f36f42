/*
 * Adds a Harmony variant of the Android "attach debugger" action that is disabled while a
 * HarmonyCrossRunConfiguration is the selected run configuration. On invocation, a process chooser
 * dialog supplies a client process and a debugger. closeOldSessionAndRun first detaches any
 * running Android run session bound to that client's pid. It then attaches the debugger, but only
 * when DebuggerUtils.match accepts it for the project's selected module and the client's device.
 */
package com.huawei.harmony.action;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.huawei.harmony.run.configuration.HarmonyCrossRunConfiguration;
import com.huawei.harmony.utils.DebuggerUtils;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import org.jetbrains.android.actions.AndroidConnectDebuggerAction;
import org.jetbrains.annotations.NotNull;

/**
 * Action class for Harmony connectDebugger
 */
public class HarmonyConnectDebuggerAction extends AndroidConnectDebuggerAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        super.update(event);
        if (event == null) {
            return;
        }
        Project project = event.getProject();
        if (project != null) {
            RunnerAndConfigurationSettings configurationSettings =
                RunManager.getInstance(project).getSelectedConfiguration();
            event.getPresentation().setVisible(true);
            // Visible whenever a project is open, but enabled only when there is no selected
            // configuration, it has no configuration, or it is not a HarmonyCrossRunConfiguration.
            // For example, selecting a HarmonyCrossRunConfiguration leaves the action shown but
            // greyed out.
            event.getPresentation().setEnabled((configurationSettings == null)
                || (configurationSettings.getConfiguration() == null)
                || (!(configurationSettings.getConfiguration() instanceof HarmonyCrossRunConfiguration)));
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (event == null) {
            return;
        }
        final Project project = event.getProject();
        assert project != null;

        // Get the selected process
        HarmonyProcessChooserDialog dialog = new HarmonyProcessChooserDialog(project, true);
        dialog.show();
        // Cancel or close gives a non-OK exit code, so nothing is detached or attached.
        if (dialog.getExitCode() == DialogWrapper.OK_EXIT_CODE) {
            final Client selectedClient = dialog.getClient();
            if (selectedClient == null) {
                return;
            }
            closeOldSessionAndRun(project, dialog.getAndroidDebugger(), selectedClient);
        }
    }

    private static void closeOldSessionAndRun(@NotNull final Project project,
        @NotNull final AndroidDebugger<?> androidDebugger,
        @NotNull final Client client) {
        // Sessions are terminated before the debugger null check, so an existing run session on
        // the same pid is detached even when no debugger was chosen.
        terminateRunSessions(project, client);
        if (androidDebugger == null) {
            return;
        }
        final Module module = DebuggerUtils.getSelectedModule(project);
        final IDevice device = client.getDevice();

        // Only attach when the chosen debugger fits the selected module and device.
        if (!DebuggerUtils.match(androidDebugger, module, device)) {
            return;
        }
        androidDebugger.attachToClient(project, client);
    }

    private static void terminateRunSessions(@NotNull final Project project, @NotNull final Client selectedClient) {
        if (selectedClient == null || selectedClient.getClientData() == null) {
            return;
        }
        // The pid is the only key used to find the matching run session; device identity comes
        // from asking each handler for its client on the selected client's device.
        final int pid = selectedClient.getClientData().getPid();
        final ExecutionManager executionManager = ExecutionManager.getInstance(project);
        if (executionManager == null) {
            return;
        }
        ProcessHandler[] runningProcesses = executionManager.getRunningProcesses();
        for (ProcessHandler process : runningProcesses) {
            if (process instanceof AndroidProcessHandler) {
                AndroidProcessHandler androidProcess = (AndroidProcessHandler) process;
                final Client closingClient = androidProcess.getClient(selectedClient.getDevice());
                // A handler with no client on that device returns null and is skipped; only an
                // equal pid counts as the same process.
                if (closingClient != null && closingClient.getClientData().getPid() == pid) {
                    // Detaching rather than destroying leaves the app process running so the
                    // debugger can attach to it. The return stops at the first match, so at most
                    // one session is detached.
                    process.detachProcess();
                    process.notifyTextAvailable(
                        "Disconnecting run session: A new debug session will be established.", ProcessOutputTypes.STDOUT);
                    return;
                }
            }
        }
    }
}
