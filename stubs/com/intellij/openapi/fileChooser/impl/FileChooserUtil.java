// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileChooser.impl;

import com.intellij.ide.RecentProjectsManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileChooserUtil {
    /**
     * Remembers the file as the last one opened.
     */
    public static void setLastOpenedFile(Project project, VirtualFile file) {
        if (file != null) {
            RecentProjectsManager.getInstance().addRecentPath(file.getPath());
        }
    }
}
