// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.editor;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.DeviceFutures;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.Collections;

/** The deploy target of this host: the devices the debug bridge reports as connected. */
public class ConnectedDevicesTargetProvider extends DeployTargetProvider {
    @Override
    public String getId() {
        return "CONNECTED_DEVICES";
    }

    @Override
    public DeployTarget getDeployTarget(Project project) {
        return (state, facet, multipleDevices, debug, runConfigId) -> {
            AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
            IDevice[] devices = bridge == null ? new IDevice[0] : bridge.getDevices();
            return DeviceFutures.forDevices(multipleDevices || devices.length == 0
                    ? Arrays.asList(devices) : Collections.singletonList(devices[0]));
        };
    }
}
