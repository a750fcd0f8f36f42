package com.huawei.harmony.utils;

import com.android.ddmlib.MultiLineReceiver;

import java.util.Optional;

/**
 * A multiline receiver class to get the device type via shell command
 *
 */
public class DeviceTypeReceiver extends MultiLineReceiver {
    /**
     * The Optional is always present and wraps a one-slot array, so callers can read get()[0]
     * without checking. The slot stays null until a non-blank line arrives.
     */
    private Optional<String[]> deviceType = Optional.ofNullable(new String[1]);

    /**
     * Only the first line of each batch is used. A blank first line leaves the earlier value in
     * place, and a later non-blank batch overwrites it.
     */
    @Override
    public void processNewLines(String[] devicesType) {
        if (devicesType.length > 0 && !"".equals(devicesType[0])) {
            deviceType.get()[0] = devicesType[0];
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    /**
     * Get device type from shell command
     *
     * @return device type string
     */
    public Optional<String[]> getDeviceType() {
        return this.deviceType;
    }
}
