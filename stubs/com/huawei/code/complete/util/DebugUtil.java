// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.util;

/** Debug mode of the assistant: on when the JVM runs with -Dhicode.debug=true. */
public final class DebugUtil {
    private DebugUtil() {
    }

    public static boolean isDebug() {
        return Boolean.getBoolean("hicode.debug");
    }
}
