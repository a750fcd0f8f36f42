/*
 * Holds the display strings for device types and for local or remote emulators. HvdDevicesTypeList
 * uses the type strings to fill its lists, and local mode offers only All and Phone.
 */
package com.huawei.tools.idea.hvdmanager;

public class HvdConstants {
    /**
     * 设备类型
     */
    public static final String DEVICE_TYPE_ALL = "All";
    public static final String DEVICE_TYPE_PHONE = "Phone";
    public static final String DEVICE_TYPE_TV = "TV";
    /**
     * The pad and watch constants carry the texts "Tablet" and "Wearable", so the shown text
     * differs from the constant names.
     */
    public static final String DEVICE_TYPE_PAD = "Tablet";
    public static final String DEVICE_TYPE_SMART_WATCH = "Wearable";
    public static final String DEVICE_TYPE_CAR_OS = "Car";
    public static final String DEVICE_TYPE_CUSTOM = "Custom";

    /**
     * hvd 本地/远程模拟器
     */
    public static final String LOCAL_EMULATOR = "Local Emulator";
    public static final String REMOTE_EMULATOR = "Remote Emulator";
}
