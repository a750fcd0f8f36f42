// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.project.ex;

import com.intellij.ide.impl.OpenProjectTask;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectImpl;

import java.nio.file.Path;

/**
 * Makes, opens and closes projects through the stand-in's project manager.
 */
public class ProjectManagerEx {
    private static final ProjectManagerEx INSTANCE = new ProjectManagerEx();

    public static ProjectManagerEx getInstanceEx() {
        return INSTANCE;
    }

    /**
     * A project of the folder, not yet open.
     */
    public Project newProject(Path path, OpenProjectTask task) {
        return new ProjectImpl(path, false);
    }

    public Project openProject(Path path, OpenProjectTask task) {
        return task.getProject() != null
            ? ProjectManager.getInstance().openProject(task.getProject())
            : ProjectManager.getInstance().openProject(path);
    }

    public boolean closeAndDispose(Project project) {
        return ProjectManager.getInstance().closeProject(project);
    }
}
