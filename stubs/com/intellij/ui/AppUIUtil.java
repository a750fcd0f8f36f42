// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public class AppUIUtil {
    /** Runs later on the event thread, unless the project was closed meanwhile. */
    public static void invokeLaterIfProjectAlive(Project project, Runnable runnable) {
        ApplicationManager.getApplication().invokeLater(() -> {
            if (!project.isDisposed()) {
                runnable.run();
            }
        });
    }
}
