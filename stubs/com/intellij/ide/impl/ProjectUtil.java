// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.impl;

import com.intellij.ide.RecentProjectsManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ProjectUtil {
    /**
     * Opens the folder (or the folder of the file) as a project; an open project of that folder is
     * answered as it is.
     */
    public static Project openOrImport(String path, Project projectToClose, boolean forceOpenInNewFrame) {
        Path projectPath = Paths.get(path);
        if (Files.isRegularFile(projectPath)) {
            projectPath = projectPath.getParent();
        }
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            if (isSameProject(projectPath, project)) {
                return project;
            }
        }
        RecentProjectsManager.getInstance().addRecentPath(projectPath.toString());
        return ProjectManager.getInstance().openProject(projectPath);
    }

    /**
     * True for a folder that holds an IDE project's settings.
     */
    public static boolean isValidProjectPath(Path path) {
        return Files.isDirectory(path.resolve(".idea"));
    }

    public static boolean isSameProject(Path projectPath, Project project) {
        return project.getBasePath() != null
            && Paths.get(project.getBasePath()).toAbsolutePath().normalize().equals(projectPath.toAbsolutePath().normalize());
    }

    /**
     * The stand-in's projects have no windows to bring forward.
     */
    public static void focusProjectWindow(Project project, boolean executeIfAppInactive) {
    }

    public static void updateLastProjectLocation(Path projectPath) {
        Path parent = projectPath.getParent();
        if (parent != null) {
            RecentProjectsManager.getInstance().setLastProjectCreationLocation(parent.toString());
        }
    }
}
