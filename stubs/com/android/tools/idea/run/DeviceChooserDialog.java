// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.android.ddmlib.IDevice;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** The device picker a launch shows: the connected devices, of which the person picks one, or several. */
public class DeviceChooserDialog extends DialogWrapper {
    private final JList<IDevice> deviceList;

    public DeviceChooserDialog(Project project, IDevice[] devices, boolean multipleDevices) {
        super(project, true);
        deviceList = new JList<>(devices);
        deviceList.setSelectionMode(multipleDevices ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);
        setTitle("Select Deployment Target");
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JScrollPane(deviceList);
    }

    public JList<IDevice> getDeviceList() {
        return deviceList;
    }

    public List<IDevice> getSelectedDevices() {
        return deviceList.getSelectedValuesList();
    }
}
