// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.service.project.open;

import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.projectImport.ProjectOpenProcessor;

/**
 * The Gradle plug-in's own way of opening Gradle folders.
 */
public class GradleProjectOpenProcessor extends ProjectOpenProcessor {
    @Override
    public String getName() {
        return "Gradle";
    }

    @Override
    public boolean canOpenProject(VirtualFile file) {
        return GradleProjectImportUtil.canOpenGradleProject(file);
    }

    @Override
    public Project doOpenProject(VirtualFile virtualFile, Project projectToClose, boolean forceOpenInNewFrame) {
        return ProjectUtil.openOrImport(virtualFile.getPath(), projectToClose, forceOpenInNewFrame);
    }
}
