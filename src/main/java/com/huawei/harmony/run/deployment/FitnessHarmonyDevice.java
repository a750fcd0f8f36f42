/*
 * Wraps a ddmlib IDevice and a display name as an AndroidDevice that gives fixed answers: not
 * running, not virtual, not debuggable, API level 1, zero density, no ABIs, no hardware features
 * and a constant serial. getLaunchedDevice hands back the wrapped IDevice in an already-completed
 * future, and getName returns the stored name. Null arguments to @NotNull parameters and null
 * results from @NotNull methods go to reportNull, which formats a message and throws.
 */
package com.huawei.harmony.run.deployment;

import com.android.ddmlib.IDevice;
import com.android.sdklib.AndroidVersion;
import com.android.sdklib.IAndroidTarget;
import com.android.sdklib.devices.Abi;
import com.android.tools.idea.run.AndroidDevice;
import com.android.tools.idea.run.LaunchCompatibility;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.intellij.openapi.project.Project;
import com.intellij.ui.SimpleColoredComponent;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FitnessHarmonyDevice implements AndroidDevice {
    /**
     * Read only by getLaunchedDevice; the constructor does not check it, so it may be null.
     */
    private IDevice myDevice;
    /**
     * getName throws IllegalStateException instead of returning this when it is null.
     */
    private String myName;

    /**
     * create fitness harmony device
     *
     * @param device device
     * @param name device name
     */
    public FitnessHarmonyDevice(IDevice device, String name){
        this.myDevice = device;
        this.myName = name;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    public boolean isVirtual() {
        return false;
    }

    @NotNull
    @Override
    public AndroidVersion getVersion() {
        // The level is fixed at 1 and does not come from the wrapped device.
        return new AndroidVersion(1);
    }

    public int getDensity() {
        return 0;
    }

    @NotNull
    public List<Abi> getAbis() {
        return new ArrayList<>();
    }

    @NotNull
    @Override
    public String getSerial() {
        // Every instance reports this same serial, so any map keyed by getSerial holds one entry
        // for all of them.
        return "fitness-serial-number";
    }

    public boolean supportsFeature(@NotNull IDevice.HardwareFeature feature) {
        // Code 0 throws IllegalArgumentException naming parameter 'feature' of supportsFeature.
        if (feature == null) {
            reportNull(0);
        }

        return false;
    }

    @NotNull
    public String getName() {
        String name = this.myName;
        // Code 1 throws IllegalStateException, so getName never returns null.
        if (name == null) {
            reportNull(1);
        }

        return name;
    }

    public boolean renderLabel(@NotNull SimpleColoredComponent component, boolean isCompatible, @Nullable String searchPrefix) {
        // Code 2 names parameter 'component' of renderLabel.
        if (component == null) {
            reportNull(2);
        }

        return false;
    }

    public void prepareToRenderLabel() {
    }

    @Override
    public ListenableFuture<IDevice> launch(@NotNull Project project) {
        // Code 3 names parameter 'project' of launch.
        if (project == null) {
            reportNull(3);
        }

        return null;
    }

    @NotNull
    public ListenableFuture<IDevice> launch(@NotNull Project project, @NotNull List<String> arguments) {
        if (project == null) {
            reportNull(4);
        }

        // Code 5 names parameter 'arguments' of launch.
        if (arguments == null) {
            reportNull(5);
        }

        ListenableFuture future = null;
        if (future == null) {
            reportNull(6);
        }

        return future;
    }

    @NotNull
    public ListenableFuture<IDevice> getLaunchedDevice() {
        // Guava's immediateFuture returns a completed, non-null future whose get() yields myDevice
        // at once, even when myDevice is null.
        ListenableFuture future = Futures.immediateFuture(this.myDevice);
        if (future == null) {
            reportNull(7);
        }

        return future;
    }

    @NotNull
    public LaunchCompatibility canRun(AndroidVersion minSdkVersion, IAndroidTarget projectTarget,
                                      EnumSet<IDevice.HardwareFeature> requiredFeatures, Set<String> supportedAbis) {
        LaunchCompatibility compatibility = null;
        if (compatibility == null) {
            reportNull(8);
        }

        return compatibility;
    }

    public boolean isDebuggable() {
        return false;
    }

    private static void reportNull(int code) {
        String msg;
        switch (code) {
            case 1:
            case 6:
            case 7:
            case 8:
                msg = "@NotNull method %s.%s must not return null";
                break;
            default:
                msg = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }

        Object[] args;
        // The array length matches the placeholders in msg: two for return messages, three for
        // parameter messages.
        switch (code) {
            case 1:
            case 6:
            case 7:
            case 8:
                args = new Object[2];
                break;
            default:
                args = new Object[3];
                break;
        }

        // Slot 0 is the class path for return checks and the parameter name otherwise; the default
        // case covers code 0.
        switch (code) {
            case 1:
            case 6:
            case 7:
            case 8:
                args[0] = "com/huawei/harmony/run/deployment/FitnessHarmonyDevice";
                break;
            case 2:
                args[0] = "component";
                break;
            case 3:
            case 4:
                args[0] = "project";
                break;
            case 5:
                args[0] = "arguments";
                break;
            default:
                args[0] = "feature";
                break;
        }

        // Slot 1 is the method name for return checks and the class path for parameter checks.
        switch (code) {
            case 1:
                args[1] = "getName";
                break;
            case 6:
                args[1] = "launch";
                break;
            case 7:
                args[1] = "getLaunchedDevice";
                break;
            case 8:
                args[1] = "canRun";
                break;
            default:
                args[1] = "com/huawei/harmony/run/deployment/FitnessHarmonyDevice";
                break;
        }

        // Only parameter checks fill slot 2, with the method that owns the parameter.
        switch (code) {
            case 1:
            case 6:
            case 7:
            case 8:
                break;
            case 2:
                args[2] = "renderLabel";
                break;
            case 3:
            case 4:
            case 5:
                args[2] = "launch";
                break;
            default:
                args[2] = "supportsFeature";
                break;
        }

        String message = String.format(msg, args);
        RuntimeException e;
        switch (code) {
            case 1:
            case 6:
            case 7:
            case 8:
                e = new IllegalStateException(message);
                break;
            default:
                e = new IllegalArgumentException(message);
                break;
        }

        // Every path ends here, so reportNull never returns normally.
        throw e;
    }
}
