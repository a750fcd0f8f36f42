// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import java.io.File;

/** Converts path separators. */
public final class PathUtil {
    private PathUtil() {
    }

    /** The path of a local file, without a trailing archive separator "!/", with system separators. */
    public static String getLocalPath(String path) {
        if (path == null) {
            return null;
        }
        return toSystemDependentName(path.endsWith("!/") ? path.substring(0, path.length() - 2) : path);
    }

    public static String toSystemIndependentName(String path) {
        return path == null ? null : path.replace('\\', '/');
    }

    public static String toSystemDependentName(String path) {
        return path == null ? null : path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }
}
