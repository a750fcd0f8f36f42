package com.huawei.tools.idea.gradle.project;

import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.huawei.tools.idea.facet.HarmonyFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the last Gradle sync told of a project's modules.
 */
public final class ZidaneProjectInfo {
    @NotNull
    private final Project myProject;

    private ZidaneProjectInfo(@NotNull Project project) {
        myProject = project;
    }

    @NotNull
    public static ZidaneProjectInfo getInstance(@NotNull Project project) {
        return new ZidaneProjectInfo(project);
    }

    /**
     * The module's Gradle path, e.g. ":entry", from its Gradle facet or else its "ohos" facet; null
     * for a module that Gradle doesn't build.
     */
    @Nullable
    public String getGradlePath(@NotNull Module module) {
        if (module.getProject() != myProject) {
            return null;
        }
        GradleFacet gradleFacet = GradleFacet.getInstance(module);
        if (gradleFacet != null && !isEmpty(gradleFacet.getConfiguration().GRADLE_PROJECT_PATH)) {
            return gradleFacet.getConfiguration().GRADLE_PROJECT_PATH;
        }
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        if (harmonyFacet != null && !isEmpty(harmonyFacet.getConfiguration().getState().getGradleProjectPath())) {
            return harmonyFacet.getConfiguration().getState().getGradleProjectPath();
        }
        return null;
    }

    private static boolean isEmpty(@Nullable String text) {
        return text == null || text.isEmpty();
    }
}
