// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.project.Project;

public class ReadonlyStatusHandler {
    /**
     * True where every file can be written.
     */
    public static boolean ensureFilesWritable(Project project, VirtualFile... files) {
        for (VirtualFile file : files) {
            if (file != null && !file.isWritable()) {
                return false;
            }
        }
        return true;
    }
}
