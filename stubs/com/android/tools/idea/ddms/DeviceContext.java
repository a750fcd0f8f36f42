// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.ddms;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The device and client chosen in a device panel; tells its listeners of a new choice. */
public class DeviceContext {
    private final List<DeviceSelectionListener> listeners = new CopyOnWriteArrayList<>();

    private IDevice selectedDevice;

    public void addListener(DeviceSelectionListener listener, Disposable parentDisposable) {
        listeners.add(listener);
        Disposer.register(parentDisposable, () -> listeners.remove(listener));
    }

    public IDevice getSelectedDevice() {
        return selectedDevice;
    }

    public void fireDeviceSelected(IDevice device) {
        selectedDevice = device;
        for (DeviceSelectionListener listener : listeners) {
            listener.deviceSelected(device);
        }
    }

    /** Hears of the choice of device and client. */
    public interface DeviceSelectionListener {
        void deviceSelected(IDevice device);

        void deviceChanged(IDevice device, int changeMask);

        void clientSelected(Client client);
    }
}
