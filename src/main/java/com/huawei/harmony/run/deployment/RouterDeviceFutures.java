/*
 * Holds the router devices chosen in the dialog, storing and returning the given list without
 * copying.
 */
package com.huawei.harmony.run.deployment;

import java.util.List;

public class RouterDeviceFutures {

    private final List<RouterDevice> myDevices;

    public RouterDeviceFutures(List<RouterDevice> devices) {
        myDevices = devices;
    }

    public List<RouterDevice> getDevices() {
        return myDevices;
    }
}
