// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.ddms;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.intellij.openapi.project.Project;
import javax.swing.JComboBox;

/** A combo box of the connected devices; choosing one tells the context. */
public class DevicePanel {
    private final JComboBox<IDevice> deviceComboBox = new JComboBox<>();

    public DevicePanel(Project project, DeviceContext context) {
        AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
        if (bridge != null) {
            for (IDevice device : bridge.getDevices()) {
                deviceComboBox.addItem(device);
            }
        }
        deviceComboBox.addActionListener(e -> context.fireDeviceSelected((IDevice) deviceComboBox.getSelectedItem()));
    }

    public JComboBox<IDevice> getDeviceComboBox() {
        return deviceComboBox;
    }
}
