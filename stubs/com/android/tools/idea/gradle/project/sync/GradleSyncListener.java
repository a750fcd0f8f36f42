// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync;

import com.intellij.openapi.project.Project;

/**
 * Hears how a project's Gradle sync goes.
 */
public interface GradleSyncListener {
    default void syncStarted(Project project) {
    }

    default void syncSucceeded(Project project) {
    }

    default void syncFailed(Project project, String errorMessage) {
    }
}
