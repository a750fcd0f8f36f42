// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;

/**
 * How a project is to be made or opened.
 */
public final class OpenProjectTask {
    private final Project myProject;

    private final String myProjectName;

    private OpenProjectTask(Project project, String projectName) {
        myProject = project;
        myProjectName = projectName;
    }

    public static OpenProjectTask newProject() {
        return new OpenProjectTask(null, null);
    }

    public static OpenProjectTask withCreatedProject(Project project) {
        return new OpenProjectTask(project, null);
    }

    /**
     * The stand-in opens each project on its own, so no project is closed for it.
     */
    public static OpenProjectTask withProjectToClose(Project projectToClose, boolean forceOpenInNewFrame) {
        return new OpenProjectTask(null, null);
    }

    public OpenProjectTask withProjectName(String projectName) {
        return new OpenProjectTask(myProject, projectName);
    }

    /**
     * The project that was made already, or null.
     */
    public Project getProject() {
        return myProject;
    }
}
