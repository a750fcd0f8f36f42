// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

public class PlatformUtils {
    /**
     * The host's prefix, from the "idea.platform.prefix" property as the host sets it.
     */
    public static String getPlatformPrefix() {
        return System.getProperty("idea.platform.prefix", "idea");
    }
}
