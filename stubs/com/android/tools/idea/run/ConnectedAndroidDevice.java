// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.android.ddmlib.IDevice;
import com.android.sdklib.AndroidVersion;
import com.android.sdklib.internal.avd.AvdInfo;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.intellij.openapi.project.Project;

import java.util.List;

/** A device the debug bridge reports as connected. */
public class ConnectedAndroidDevice implements AndroidDevice {
    private final IDevice device;

    public ConnectedAndroidDevice(IDevice device, List<AvdInfo> avdInfos) {
        // This stub ignores avdInfos. Android Studio uses them to find the virtual-device entry of
        // an emulator.
        this.device = device;
    }

    public IDevice getDevice() {
        return device;
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    public boolean isVirtual() {
        return device.isEmulator();
    }

    @Override
    public AndroidVersion getVersion() {
        return device.getVersion();
    }

    @Override
    public String getSerial() {
        return device.getSerialNumber();
    }

    @Override
    public String getName() {
        return device.getName();
    }

    @Override
    public ListenableFuture<IDevice> launch(Project project) {
        return getLaunchedDevice();
    }

    @Override
    public ListenableFuture<IDevice> getLaunchedDevice() {
        return Futures.immediateFuture(device);
    }
}
