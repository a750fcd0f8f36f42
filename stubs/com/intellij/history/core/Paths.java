// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.history.core;

/** Joins '/'-separated paths. */
public final class Paths {
    private Paths() {
    }

    /** The path with the tail added after a '/'. */
    public static String appended(String path, String tail) {
        if (path.isEmpty()) {
            return tail;
        }
        return path.endsWith("/") || path.endsWith("\\") ? path + tail : path + "/" + tail;
    }
}
