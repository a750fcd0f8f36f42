// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.android.ddmlib.IDevice;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeviceFutures {
    private final List<AndroidDevice> devices;

    public DeviceFutures(List<AndroidDevice> devices) {
        this.devices = new ArrayList<>(devices);
    }

    public static DeviceFutures forDevices(Collection<IDevice> devices) {
        List<AndroidDevice> list = new ArrayList<>();
        for (IDevice device : devices) {
            list.add(new ConnectedAndroidDevice(device, null));
        }
        return new DeviceFutures(list);
    }

    public List<AndroidDevice> getDevices() {
        return devices;
    }

    public List<ListenableFuture<IDevice>> get() {
        List<ListenableFuture<IDevice>> futures = new ArrayList<>();
        for (AndroidDevice device : devices) {
            futures.add(device.getLaunchedDevice());
        }
        return futures;
    }
}
