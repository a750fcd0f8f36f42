// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.service.project.manage;

import com.intellij.openapi.project.Project;

/**
 * A project's external projects; the stand-in's is ready at once.
 */
public class ExternalProjectsManagerImpl {
    private static final ExternalProjectsManagerImpl INSTANCE = new ExternalProjectsManagerImpl();

    public static ExternalProjectsManagerImpl getInstance(Project project) {
        return INSTANCE;
    }

    public void runWhenInitialized(Runnable runnable) {
        runnable.run();
    }
}
