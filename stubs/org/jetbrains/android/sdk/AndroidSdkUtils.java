// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.android.sdk;

import com.intellij.openapi.project.Project;

import java.io.File;

/** Finds the device client binary, hdc, on the PATH. */
public class AndroidSdkUtils {
    public static File getAdb(Project project) {
        String name = System.getProperty("os.name").toLowerCase().startsWith("windows") ? "hdc.exe" : "hdc";
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File candidate = new File(dir, name);
            if (candidate.isFile()) {
                return candidate;
            }
        }
        return null;
    }
}
