package com.huawei.tools.idea.gradle.project.sync;

import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.huawei.tools.idea.gradle.project.open.OhosGradleOpenProjectProvider;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * Syncs a project that Gradle has not been linked to yet.
 */
public final class OhosGradleProjectHelper {
    private static final String[] GRADLE_FILES = {"settings.gradle", "build.gradle"};

    private OhosGradleProjectHelper() {
    }

    /**
     * Links a folder with Gradle build files to Gradle and syncs it; other folders are left alone.
     */
    public static void refreshProject(@NotNull Project project) {
        String basePath = project.getBasePath();
        if (basePath == null) {
            return;
        }
        boolean isGradleProject = false;
        for (String gradleFile : GRADLE_FILES) {
            isGradleProject |= new File(basePath, gradleFile).isFile();
        }
        if (!isGradleProject) {
            return;
        }
        OhosGradleOpenProjectProvider.getInstance().linkProject(Paths.get(basePath), project);
        GradleSyncInvoker.getInstance().requestProjectSync(project, GradleSyncStats.Trigger.TRIGGER_PROJECT_LOADED);
    }
}
