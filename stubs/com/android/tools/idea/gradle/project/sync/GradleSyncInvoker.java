// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync;

import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.intellij.openapi.project.Project;

/**
 * Syncs projects with their Gradle builds. The stand-in has no Gradle to build a model with, so a sync
 * has nothing to import: it starts, and succeeds.
 */
public class GradleSyncInvoker {
    private static final GradleSyncInvoker INSTANCE = new GradleSyncInvoker();

    public static GradleSyncInvoker getInstance() {
        return INSTANCE;
    }

    public void requestProjectSync(Project project, GradleSyncStats.Trigger trigger) {
        requestProjectSync(project, new Request(trigger));
    }

    public void requestProjectSync(Project project, Request request) {
        GradleSyncState state = GradleSyncState.getInstance(project);
        state.syncStarted();
        state.syncSucceeded();
    }

    /**
     * What started a sync, and how it is to run.
     */
    public static class Request {
        public final GradleSyncStats.Trigger trigger;

        public boolean useCachedGradleModels = true;

        public Request(GradleSyncStats.Trigger trigger) {
            this.trigger = trigger;
        }
    }
}
