/*
 * Keeps a per-project flag for whether the last Gradle sync succeeded, obtained as a project
 * service through getInstance. A sync listener registered in the constructor updates the flag, and
 * getLastSync reads it.
 */
package com.huawei.ide.util.gradle;

import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * 同步是否成功
 */
public class SyncState {
    /**
     * Starts false and stays false until a sync succeeds; any failed sync resets it to false.
     */
    private boolean syncState;

    public static SyncState getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, SyncState.class);
    }

    private SyncState(Project myProject) {
        syncState = false;
        // The listener is registered for the lifetime of the service instance, so the flag tracks
        // every later sync result.
        GradleSyncState.subscribe(myProject, new GradleSyncListener() {
            @Override
            public void syncSucceeded(@NotNull Project project) {
                syncState = true;
            }

            @Override
            public void syncFailed(@NotNull Project project, @NotNull String errorMessage) {
                syncState = false;
            }
        });
    }

    public boolean getLastSync() {
        return syncState;
    }
}
