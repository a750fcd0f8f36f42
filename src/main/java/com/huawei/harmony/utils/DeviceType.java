package com.huawei.harmony.utils;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.DeviceFutures;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.harmony.run.deployment.DeviceFuturesWrapper;
import com.huawei.harmony.run.deployment.FitnessDdmlibDevice;
import com.intellij.openapi.diagnostic.Logger;

import java.util.concurrent.ExecutionException;

/**
 * This enum class records HarmonyOS devices type
 *
 */
public enum DeviceType {
    /**
     * Car device
     */
    CAR("car", false),
    /**
     * Watch device
     */
    WATCH("watch", true),
    /**
     * Smart watch device
     */
    SMART_WATCH("smartWatch", true),
    /**
     * Wearable device
     */
    WEARABLE("wearable", true),
    /**
     * TV device
     */
    TV("tv", true),
    /**
     * tablet device
     */
    TABLET("tablet", true),
    /**
     * phone device
     */
    PHONE("phone", true),
    /**
     * DEFAULT
     */
    DEFAULT("default", true),
    /**
     * fitness device
     */
    FITNESS_WATCH("fitnessWatch", true),
    /**
     * lite wearable device
     */
    LITE_WEARABLE("liteWearable", true);

    private String deviceName;
    private boolean supportJsDebug;
    private static final Logger LOG = Logger.getInstance(DeviceType.class);

    /**
     * supportJsDebug is false only for CAR. Every other constant allows JS debugging.
     */
    DeviceType(String deviceName, boolean supportJsDebug) {
        this.deviceName = deviceName;
        this.supportJsDebug = supportJsDebug;
    }

    public String value() {
        return this.deviceName;
    }

    public boolean isSupportJsDebug() {
        return this.supportJsDebug;
    }

    /**
     * Get corresponding enum type based on string name of device type.
     *
     * @param name device type string
     * @return corresponding device type enum, PHONE for unknown names
     */
    public static DeviceType getDeviceType(String name) {
        DeviceType deviceType = PHONE;
        switch (name) {
            case "tv":
                deviceType = TV;
                break;
            case "smartWatch":
                deviceType = SMART_WATCH;
                break;
            case "wearable":
                deviceType = WEARABLE;
                break;
            case "watch":
                deviceType = WATCH;
                break;
            case "tablet":
                deviceType = TABLET;
                break;
            case "car":
                deviceType = CAR;
                break;
            case "default":
                deviceType = DEFAULT;
                break;
            case "fitnessWatch":
                deviceType = FITNESS_WATCH;
                break;
            case "liteWearable":
                deviceType = LITE_WEARABLE;
                break;
            default:
                break;
        }
        return deviceType;
    }

    /**
     * Checks whether the first device of the wrapper is a fitness device. Router devices never are.
     *
     * @param deviceFuturesWrapper device
     * @return true if the first device is a fitness device, else false
     */
    public static boolean isFitnessDevice(DeviceFuturesWrapper deviceFuturesWrapper) {
        // Router devices are rejected before any future is touched, so this never blocks for them.
        if (deviceFuturesWrapper.isRouterDevice()) {
            return false;
        }
        DeviceFutures deviceFutures = deviceFuturesWrapper.getDeviceFutures();
        if (deviceFutures == null || deviceFutures.get() == null) {
            return false;
        }
        // Only the first device future is inspected, and get() blocks until it completes. A failed
        // or interrupted future is logged and counts as not fitness.
        try {
            IDevice device = null;
            if (deviceFutures.get().size() > 0) {
                device = (IDevice) ((ListenableFuture) deviceFutures.get().get(0)).get();
            }
            return device instanceof FitnessDdmlibDevice;
        } catch (ExecutionException | InterruptedException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            LOG.error(e);
        }
        return false;
    }
}
