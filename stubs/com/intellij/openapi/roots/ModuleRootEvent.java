// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;
import com.intellij.openapi.project.Project;

public class ModuleRootEvent {

    private final Project project;

    public ModuleRootEvent(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
