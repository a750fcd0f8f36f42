// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.android.ddmlib.IDevice;
import com.android.sdklib.AndroidVersion;
import com.android.sdklib.internal.avd.AvdInfo;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.intellij.openapi.project.Project;

/** A virtual device that is not running; this host starts no emulator, so launching it fails. */
public class LaunchableAndroidDevice implements AndroidDevice {
    private final AvdInfo avdInfo;
    private ListenableFuture<IDevice> launched;

    public LaunchableAndroidDevice(AvdInfo avdInfo) {
        this.avdInfo = avdInfo;
    }

    public AvdInfo getAvdInfo() {
        return avdInfo;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isVirtual() {
        return true;
    }

    @Override
    public AndroidVersion getVersion() {
        return avdInfo.getAndroidVersion();
    }

    @Override
    public String getSerial() {
        return avdInfo.getName();
    }

    @Override
    public String getName() {
        return avdInfo.getName();
    }

    @Override
    public synchronized ListenableFuture<IDevice> launch(Project project) {
        // The launch fails at once in this stub, whereas the host's launchable device starts the
        // emulator for this virtual device and completes with it.
        launched = Futures.immediateFailedFuture(new IllegalStateException("Cannot start " + avdInfo.getName()));
        return launched;
    }

    @Override
    public synchronized ListenableFuture<IDevice> getLaunchedDevice() {
        if (launched == null) {
            throw new IllegalStateException("Attempt to get device corresponding to an emulator that hasn't been launched");
        }
        return launched;
    }
}
