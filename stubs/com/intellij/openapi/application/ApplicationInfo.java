// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;

import com.intellij.openapi.util.BuildNumber;

/**
 * The host's name and version: the stand-in host is build 203.
 */
public class ApplicationInfo {
    private static final ApplicationInfo INSTANCE = new ApplicationInfo();

    public static ApplicationInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Help opens in the browser.
     */
    public static boolean helpAvailable() {
        return true;
    }

    public String getFullVersion() {
        return "2020.3";
    }

    public BuildNumber getBuild() {
        return BuildNumber.fromString("203.0");
    }
}
