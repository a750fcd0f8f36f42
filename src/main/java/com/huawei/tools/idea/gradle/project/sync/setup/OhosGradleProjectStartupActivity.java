/*
 * On project open, leaves projects just imported or created alone. Any other project with no
 * linked Gradle projects is refreshed. Otherwise, in DevEco Studio, a Gradle-built project not
 * marked to skip gets a sync that ignores cached models. The skip flag is cleared after each run,
 * so a skip covers only one startup.
 */
package com.huawei.tools.idea.gradle.project.sync.setup;

import com.android.tools.idea.gradle.project.GradleProjectInfo;
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.huawei.tools.idea.gradle.project.sync.OhosGradleProjectHelper;
import com.intellij.openapi.externalSystem.model.ExternalSystemDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.util.PlatformUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.settings.GradleSettings;

/**
 * 打开项目时自动执行Gradle任务的项目sync
 */
public class OhosGradleProjectStartupActivity implements StartupActivity {
    @Override
    public void runActivity(@NotNull Project project) {
        if (project == null) {
            return;
        }
        // The user data counts as set only when it is exactly TRUE; null or false lets the checks
        // below run.
        if (!Boolean.TRUE.equals(project.getUserData(ExternalSystemDataKeys.NEWLY_IMPORTED_PROJECT)) &&
            !Boolean.TRUE.equals(project.getUserData(ExternalSystemDataKeys.NEWLY_CREATED_PROJECT))) {
            // 没有关联的Gradle项目时，刷新项目。
            if (GradleSettings.getInstance(project).getLinkedProjectsSettings().isEmpty()) {
                // Returning here means no sync request is made and the skip flag is left as it
                // was.
                OhosGradleProjectHelper.refreshProject(project);
                return;
            }

            // Get the gradle project linkage information.
            GradleProjectInfo gradleProjectInfo = GradleProjectInfo.getInstance(project);
            if (gradleProjectInfo == null) {
                return;
            }

            if (isNeedRequestSync(gradleProjectInfo)) {
                GradleSyncInvoker.Request request = new GradleSyncInvoker.Request(GradleSyncStats.Trigger.TRIGGER_PROJECT_LOADED);
                // Forces the models to be rebuilt by Gradle instead of read from the cache.
                request.useCachedGradleModels = false;
                GradleSyncInvoker.getInstance().requestProjectSync(project, request);
            }

            // Reset the skip flag after each startup run.
            gradleProjectInfo.setSkipStartupActivity(false);
        }
    }

    private boolean isNeedRequestSync(GradleProjectInfo gradleProjectInfo) {
        // All three conditions must hold. The platform prefix must equal "DevEcoStudio" exactly,
        // so other platforms never get this sync.
        return ("DevEcoStudio".equals(PlatformUtils.getPlatformPrefix())
            && gradleProjectInfo.isBuildWithGradle()
            && !gradleProjectInfo.isSkipStartupActivity());
    }
}
