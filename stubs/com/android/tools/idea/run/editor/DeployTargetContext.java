// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.editor;

import com.android.tools.idea.run.TargetSelectionMode;

import java.util.HashMap;
import java.util.Map;

/** Where a configuration's launch goes: the connected devices, or those picked in the chooser where it asks. */
public class DeployTargetContext {
    private final DeployTargetProvider provider = new ConnectedDevicesTargetProvider();
    private final DeployTargetProvider chooser = new ShowChooserTargetProvider();
    private final Map<String, DeployTargetState> states = new HashMap<>();
    private TargetSelectionMode targetSelectionMode = TargetSelectionMode.DEVICE_AND_SNAPSHOT_COMBO_BOX;

    public DeployTargetContext() {
        states.put(provider.getId(), provider.createState());
        states.put(chooser.getId(), chooser.createState());
    }

    public DeployTargetProvider getCurrentDeployTargetProvider() {
        return targetSelectionMode == TargetSelectionMode.SHOW_DIALOG ? chooser : provider;
    }

    public DeployTargetState getCurrentDeployTargetState() {
        return states.get(getCurrentDeployTargetProvider().getId());
    }

    public Map<String, DeployTargetState> getDeployTargetStates() {
        return states;
    }

    public TargetSelectionMode getTargetSelectionMode() {
        return targetSelectionMode;
    }

    public void setTargetSelectionMode(TargetSelectionMode mode) {
        targetSelectionMode = mode;
    }
}
