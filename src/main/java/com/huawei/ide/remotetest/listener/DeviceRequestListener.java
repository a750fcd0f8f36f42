/*
 * Callback receiving the list of devices produced by a device request.
 */
package com.huawei.ide.remotetest.listener;

import com.huawei.ide.remotetest.datamodel.Device;

import java.util.List;

public interface DeviceRequestListener {
    void onResult(List<Device> result);
}
