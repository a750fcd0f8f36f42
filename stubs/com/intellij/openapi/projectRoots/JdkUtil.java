// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

import java.io.File;

public class JdkUtil {
    /**
     * True where the home holds a Java runtime.
     */
    public static boolean checkForRuntime(String homePath) {
        return new File(homePath, "bin/java").isFile() || new File(homePath, "bin/java.exe").isFile();
    }
}
