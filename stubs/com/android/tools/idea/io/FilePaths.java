// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.io;

import java.io.File;

public class FilePaths {
    /**
     * The path with the system's separators, as a file; null for null.
     */
    public static File toSystemDependentPath(String path) {
        return path == null ? null : new File(path.replace('/', File.separatorChar).replace('\\', File.separatorChar));
    }
}
