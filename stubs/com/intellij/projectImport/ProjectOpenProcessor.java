// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.projectImport;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Opens a kind of project folder or file.
 */
public abstract class ProjectOpenProcessor {
    public static final ExtensionPointName<ProjectOpenProcessor> EXTENSION_POINT_NAME =
        ExtensionPointName.create("com.intellij.projectOpenProcessor");

    public abstract String getName();

    public abstract boolean canOpenProject(VirtualFile file);

    public abstract Project doOpenProject(VirtualFile virtualFile, Project projectToClose, boolean forceOpenInNewFrame);
}
