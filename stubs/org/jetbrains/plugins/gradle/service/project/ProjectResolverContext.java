// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.service.project;

import com.huawei.ohos.zbuild.builder.HarmonyProjectBuilder;
import com.huawei.ohos.zbuild.model.HarmonyProject;

import org.gradle.tooling.model.idea.IdeaModule;
import org.jetbrains.plugins.gradle.model.ExternalProject;

import java.io.File;

/**
 * The models a sync has of a build: those of the build's root and those of each Gradle project. Gradle is not run
 * here: a project's ExternalProject is its folder with Gradle's default build folder, and its HarmonyProject is what
 * the stand-in of the ohos Gradle plug-in reads from its files; other models are not had.
 */
public class ProjectResolverContext {
    private final File rootDir;

    public ProjectResolverContext(File rootDir) {
        this.rootDir = rootDir;
    }

    public <T> T getExtraProject(Class<T> modelClass) {
        return model(rootDir, modelClass);
    }

    public <T> T getExtraProject(IdeaModule module, Class<T> modelClass) {
        return model(module.getGradleProject().getProjectDirectory(), modelClass);
    }

    private static <T> T model(File projectDir, Class<T> modelClass) {
        if (modelClass == ExternalProject.class) {
            ExternalProject project = () -> new File(projectDir, "build");
            return modelClass.cast(project);
        }
        if (modelClass == HarmonyProject.class) {
            return modelClass.cast(HarmonyProjectBuilder.build(projectDir));
        }
        return null;
    }
}
