// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

public class SystemProperties {
    public static String getUserHome() {
        return System.getProperty("user.home");
    }

    public static String getLineSeparator() {
        return System.lineSeparator();
    }
}
