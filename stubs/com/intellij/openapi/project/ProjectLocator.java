// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;

/** Finds the open project a file belongs to. */
public class ProjectLocator {
    private static final ProjectLocator INSTANCE = new ProjectLocator();

    public static ProjectLocator getInstance() {
        return INSTANCE;
    }

    /** The open project whose folder holds the file, else null. */
    public Project guessProjectForFile(VirtualFile file) {
        if (file == null) {
            return null;
        }
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            String base = project.getBasePath();
            if (base != null && (file.getPath().equals(base) || file.getPath().startsWith(base + "/"))) {
                return project;
            }
        }
        return null;
    }
}
