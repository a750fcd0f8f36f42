// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;

import java.nio.file.Paths;

public class PathManager {
    /** The IDE's caches: the system property idea.system.path, else a folder under the temp folder. */
    public static String getSystemPath() {
        return System.getProperty("idea.system.path",
            Paths.get(System.getProperty("java.io.tmpdir"), "plugin-host", "system").toString());
    }

    /** The IDE's settings: the system property idea.config.path, else a folder under the temp folder. */
    public static String getConfigPath() {
        return System.getProperty("idea.config.path",
            Paths.get(System.getProperty("java.io.tmpdir"), "plugin-host", "config").toString());
    }

    /** The IDE's installation folder: the system property idea.home.path, else a folder under the temp folder. */
    public static String getHomePath() {
        return System.getProperty("idea.home.path",
            Paths.get(System.getProperty("java.io.tmpdir"), "plugin-host", "home").toString());
    }

    /** The IDE's logs: the system property idea.log.path, else a folder under the temp folder. */
    public static String getLogPath() {
        return System.getProperty("idea.log.path",
            Paths.get(System.getProperty("java.io.tmpdir"), "plugin-host", "log").toString());
    }
}
