package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.Device;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

/**
 * Interface to access the currently selected device
 * and the device list.
 */
public interface DeviceProvider {
    /**
     * Null when no device is selected. Actions that need a device are disabled in that case.
     */
    @Nullable
    Device getDevice();

    void refreshDevices();

    /**
     * Used after the wizard saves, to select the saved device.
     */
    void setDevice(@Nullable Device device);

    /**
     * Used after a deletion, when the previous selection no longer exists.
     */
    void selectDefaultDevice();

    /**
     * Called by the row icons before they run an action on that row's device.
     */
    void setSelectedDevice(@Nullable Device myDevice);

    @Nullable
    Project getProject();
}
