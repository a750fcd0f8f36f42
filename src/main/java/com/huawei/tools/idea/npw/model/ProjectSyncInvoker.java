package com.huawei.tools.idea.npw.model;

import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Has a project synced once a wizard has changed it.
 */
public interface ProjectSyncInvoker {
    void syncProject(@NotNull Project project);

    /**
     * Requests a Gradle sync of the project.
     */
    final class DefaultProjectSyncInvoker implements ProjectSyncInvoker {
        @Override
        public void syncProject(@NotNull Project project) {
            GradleSyncInvoker.getInstance().requestProjectSync(project, GradleSyncStats.Trigger.TRIGGER_PROJECT_MODIFIED);
        }
    }
}
