package com.huawei.deveco.sdkmanager.core.util;

import java.util.Locale;

/**
 * Operating system type as the SDK server names it: "windows", "mac" or "linux".
 */
public class OsTypeUtil {
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    protected OsTypeUtil() {
    }

    /**
     * Get the os type.
     *
     * @return "windows", "mac" or "linux"
     */
    public static String getOsType() {
        if (isWindows()) {
            return "windows";
        }
        return isMac() ? "mac" : "linux";
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMac() {
        return OS_NAME.startsWith("mac");
    }
}
