// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** Where the files of a project lie: in which module. */
public class ProjectFileIndex {
    private final Project project;

    private ProjectFileIndex(Project project) {
        this.project = project;
    }

    public static ProjectFileIndex getInstance(Project project) {
        return new ProjectFileIndex(project);
    }

    public Module getModuleForFile(VirtualFile file) {
        return ModuleUtilCore.findModuleForFile(file, project);
    }

    /** The index's service: ProjectFileIndex.SERVICE.getInstance(project). */
    public static final class SERVICE {
        private SERVICE() {
        }

        public static ProjectFileIndex getInstance(Project project) {
            return ProjectFileIndex.getInstance(project);
        }
    }
}
