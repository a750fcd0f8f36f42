// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.importing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Opens a folder of an external build system as a project and links it.
 */
public abstract class AbstractOpenProjectProvider {
    protected abstract boolean isProjectFile(VirtualFile file);

    protected abstract void linkAndRefreshProject(Path projectDirectory, Project project);

    /**
     * Opens the folder of the build file (or the folder itself) and links it.
     */
    public Project openProject(VirtualFile projectFile, Project projectToClose, boolean forceOpenInNewFrame) {
        VirtualFile directory = projectFile.isDirectory() ? projectFile : projectFile.getParent();
        Path path = Paths.get(directory.getPath());
        Project project = ProjectManager.getInstance().openProject(path);
        linkAndRefreshProject(path, project);
        return project;
    }
}
