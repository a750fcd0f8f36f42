package com.huawei.harmony.run.ace;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.AndroidProcessText;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.ace.debug.run.AceProgramRunner;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.utils.DebuggerUtils;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class that implements interface {@link RunProfileState}.
 * Execute the specified Run/Debug configuration.
 * It creates a process handler for the attached client and runs the Ace program runner.
 *
 */
public class JsAttachState implements RunProfileState {

    private final ExecutionEnvironment myExecEnv;
    private final JsAttachConfiguration myAttachConfig;

    /**
     * Obtain and encapsulate the objects of run/debug configurations.
     * It provides the data needed for configuration execution.
     *
     * @param execEnv execution environment
     * @param attachConfig run/debug configuration
     */
    public JsAttachState(ExecutionEnvironment execEnv, JsAttachConfiguration attachConfig) {
        this.myExecEnv = execEnv;
        this.myAttachConfig = attachConfig;
    }

    /**
     * Builds a process handler for an already running client and starts the Ace runner on it. No
     * ExecutionResult is produced, so null is returned.
     */
    @Nullable
    @Override
    public ExecutionResult execute(Executor executor, @NotNull ProgramRunner programRunner)
            throws ExecutionException {
        Module module = myAttachConfig.getConfigurationModule().getModule();
        // The client must already be set on the configuration, as JsDebugger does when creating
        // it. A null client fails at getDevice.
        Client client = myAttachConfig.getClient();
        IDevice device = client.getDevice();
        // The client description serves as the package ID for both the handler and the runner.
        String packageId = client.getClientData().getClientDescription();
        // The project comes from the launch info registered for this device, not from the
        // execution environment.
        Project project = LaunchAppConfiguration.getInstance().getLaunchAppInfo(device).getProject();
        AndroidProcessHandler processHandler = new AndroidProcessHandler(project, packageId);
        processHandler.addTargetDevice(device);
        ProcessHandlerLaunchStatus processHandlerLaunchStatus = new ProcessHandlerLaunchStatus(processHandler);
        AndroidProcessText.attach(processHandler);
        String deviceType = DebuggerUtils.getDeviceType(device);
        // Always the single runner here, whatever debugger type the configuration records; this
        // constructor takes no testing flag.
        AceProgramRunner runner = new AceProgramRunner(myExecEnv, module, client, deviceType);
        // The returned result is not awaited, so execute returns before the runner finishes.
        runner.execute(processHandlerLaunchStatus, packageId);
        return null;
    }
}
