package com.huawei.harmony.utils;

import com.android.SdkConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Plugin constant definitions
 */
public final class HarmonyConstants {
    /**
     * balloon notification type
     */
    public static final String NOTIFICATION_TYPE = "HarmonyOS Launch";
    /**
     * Hap suffix
     */
    public static final String HAP_POSTFIX = ".hap";

    /**
     * Local native symbol directory, relative to the build directory
     */
    public static final String LOCAL_SYMBOL_DIR = "/intermediates/cmake/debug/obj/";
    /**
     * Remote Install Path Prefix
     */
    public static final String REMOTE_OUTPUT_PATH = "/sdcard/";
    /**
     * Not Find Hap File
     */
    public static final String NO_HAP_EXISTS = "The local package does not exist.";
    /**
     * Error code mapping rules
     */
    public static final Map<String, String> ERROR_CODE_MAP;

    /**
     * Lite wearable simulator name
     */
    public static final String LITE_WEARABLE_SIMULATOR = "Huawei Lite Wearable Simulator";

    /**
     * Display name of the smart vision simulator.
     */
    public static final String SMART_VISION_SIMULATOR = "Huawei Smart Vision Simulator";

    static {
        // Built in a static block so the finished map can be wrapped as read-only. Keys are raw
        // tool output markers, and values are the messages shown to the user.
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("Failure[INSTALL_FAILED_DIRECTORY_OPERATION_ERROR]",
            "Non-HarmonyOS devices not supported.");

        // This key is the same text as EXCEPTION_PERMISSION_DENIAL, so change both together.
        tempMap.put("PermissionDenial", "Security exception: Permission denied.");

        // Callers cannot modify the map; put throws UnsupportedOperationException.
        ERROR_CODE_MAP = Collections.unmodifiableMap(tempMap);
    }

    /**
     * Exception Permission denied
     */
    public static final String EXCEPTION_PERMISSION_DENIAL = "PermissionDenial";
    /**
     * HDC tool name
     */
    public static final String FN_HDC = "hdc" + ext(".exe", "");
    /**
     * Command to query the old device type.
     */
    public static final String OLD_DEVICE_TYPE_CMD = "getprop ro.build.ohos.devicetype";
    /**
     * Command to query the new device type.
     */
    public static final String NEW_DEVICE_TYPE_CMD = "getprop hw_sc.build.os.devicetype";
    /**
     * The device is not manually trusted.
     */
    public static final String DEVICE_TYPE_UNAUTHORIZED = "unauthorized";
    /**
     * Returned if no device type is identified.
     */
    public static final String DEVICE_TYPE_UNIDENTIFIED = "Unable to identify the device type.";
    /**
     * Prefix of cross-device run configurations
     */
    public static final String PREFIX_CROSS_RUN_CONFIGURATION = "Cross-Device";

    /**
     * password is empty
     */
    public static final String PASSWORD_EMPTY = "Empty password.";

    /**
     * Invalid hap file name
     */
    public static final String INVALID_HAP_NAME = "Invalid HAP file name.";

    /**
     * The label is empty .
     */
    public static final String EMPTY_LABEL = "Empty label attribute.";

    /**
     * Returns the first value on Windows and the second elsewhere. For example, FN_HDC is
     * "hdc.exe" on Windows and "hdc" on other platforms.
     */
    private static String ext(String ta, String other) {
        if (SdkConstants.CURRENT_PLATFORM == SdkConstants.PLATFORM_WINDOWS) {
            return ta;
        }
        return other;
    }

    /**
     * Constants holder; not instantiable.
     */
    private HarmonyConstants() {
    }

    /**
     * Debugger type: C/C++ debugger
     */
    public static final String NATIVE_DEBUGGER_ID = "Native";

    /**
     * Debugger type: C/C++ dual debugger
     */
    public static final String DUAL_NATIVE_DEBUGGER_ID = "Dual";
}
