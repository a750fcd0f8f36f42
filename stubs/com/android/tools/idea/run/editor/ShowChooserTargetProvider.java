// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.editor;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.DeviceChooserDialog;
import com.android.tools.idea.run.DeviceFutures;
import com.android.tools.idea.run.LaunchCompatibilityChecker;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;

import org.jetbrains.android.facet.AndroidFacet;

import java.util.List;
import java.util.Map;

/** The deploy target of a configuration that asks at each launch: the devices picked in the device chooser. */
public class ShowChooserTargetProvider extends DeployTargetProvider {
    @Override
    public String getId() {
        return "SHOW_DIALOG";
    }

    @Override
    public boolean requiresRuntimePrompt(Project project) {
        return true;
    }

    /** The devices picked among those the debug bridge reports as connected; null when the chooser is cancelled. */
    @Override
    public DeployTarget showPrompt(Executor executor, ExecutionEnvironment env, AndroidFacet facet,
            boolean multipleDevices, boolean androidTests, Map<String, DeployTargetState> deployTargetStates,
            int runConfigId, LaunchCompatibilityChecker compatibilityChecker) {
        AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
        DeviceChooserDialog chooser = new DeviceChooserDialog(env.getProject(),
                bridge == null ? new IDevice[0] : bridge.getDevices(), multipleDevices);
        if (!chooser.showAndGet()) {
            return null;
        }
        List<IDevice> devices = chooser.getSelectedDevices();
        return (state, targetFacet, multiple, debug, id) -> DeviceFutures.forDevices(devices);
    }

    @Override
    public DeployTarget getDeployTarget(Project project) {
        return new ConnectedDevicesTargetProvider().getDeployTarget(project);
    }
}
