// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import java.io.File;

/** Converts path separators. */
public final class PathUtil {
    private PathUtil() {
    }

    public static String toSystemIndependentName(String path) {
        return path == null ? null : path.replace('\\', '/');
    }

    public static String toSystemDependentName(String path) {
        return path == null ? null : path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }
}
