// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PathManager {
    /**
     * The IDE's caches: the system property idea.system.path, else a folder under the temp folder; made with its
     * caches folder, as the IDE makes it.
     */
    public static String getSystemPath() {
        String path = System.getProperty("idea.system.path",
            Paths.get(System.getProperty("java.io.tmpdir"), "plugin-host", "system").toString());
        return made(path, "caches");
    }

    /** The IDE's settings: the system property idea.config.path, else a folder under the temp folder; made. */
    public static String getConfigPath() {
        String path = System.getProperty("idea.config.path",
            Paths.get(System.getProperty("java.io.tmpdir"), "plugin-host", "config").toString());
        return made(path);
    }

    /** The IDE's installation folder, absolute: the system property idea.home.path, else a folder under the temp folder. */
    public static String getHomePath() {
        return Paths.get(System.getProperty("idea.home.path",
            Paths.get(System.getProperty("java.io.tmpdir"), "plugin-host", "home").toString())).toAbsolutePath().toString();
    }

    private static String made(String path, String... folders) {
        try {
            Files.createDirectories(Paths.get(path, folders));
        } catch (IOException e) {
            // a folder that can't be made stays missing; its users say so
        }
        return path;
    }

    /** The IDE's logs: the system property idea.log.path, else a folder under the temp folder. */
    public static String getLogPath() {
        return System.getProperty("idea.log.path",
            Paths.get(System.getProperty("java.io.tmpdir"), "plugin-host", "log").toString());
    }
}
