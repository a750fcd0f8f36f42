// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

/** Project helpers. */
public class ProjectUtil {
    /** The project's base directory, or null when it has none on disk. */
    public static VirtualFile guessProjectDir(Project project) {
        String basePath = project == null ? null : project.getBasePath();
        return basePath == null ? null : LocalFileSystem.getInstance().findFileByPath(basePath);
    }
}
