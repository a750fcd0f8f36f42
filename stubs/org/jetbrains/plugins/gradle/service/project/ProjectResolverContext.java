// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.service.project;

import com.huawei.ohos.zbuild.builder.HarmonyProjectBuilder;
import com.huawei.ohos.zbuild.model.HarmonyProject;

import org.gradle.tooling.model.idea.IdeaModule;
import org.jetbrains.plugins.gradle.model.ExternalProject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The models a sync has of a build: those of the build's root and those of each Gradle project. Gradle is not run
 * here: a project's ExternalProject is its folder with Gradle's default build folder, and its HarmonyProject is what
 * the stand-in of the ohos Gradle plug-in reads from its files, once a sync; other models are not had.
 */
public class ProjectResolverContext {
    private final File rootDir;

    private final Map<File, HarmonyProject> harmonyProjects = new HashMap<>();

    public ProjectResolverContext(File rootDir) {
        this.rootDir = rootDir;
    }

    public <T> T getExtraProject(Class<T> modelClass) {
        return model(rootDir, modelClass);
    }

    public <T> T getExtraProject(IdeaModule module, Class<T> modelClass) {
        return model(module.getGradleProject().getProjectDirectory(), modelClass);
    }

    private <T> T model(File projectDir, Class<T> modelClass) {
        if (modelClass == ExternalProject.class) {
            ExternalProject project = () -> new File(projectDir, "build");
            return modelClass.cast(project);
        }
        if (modelClass == HarmonyProject.class) {
            return modelClass.cast(harmonyProjects.computeIfAbsent(projectDir, HarmonyProjectBuilder::build));
        }
        return null;
    }
}
