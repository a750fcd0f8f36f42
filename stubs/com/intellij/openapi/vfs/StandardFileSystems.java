// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

public class StandardFileSystems {
    public static final String FILE_PROTOCOL = "file";
    public static final String JAR_PROTOCOL = "jar";
}
