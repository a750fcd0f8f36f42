// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.components;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public class ServiceManager {
    public static <T> T getService(Class<T> serviceClass) {
        return ApplicationManager.getApplication().getService(serviceClass);
    }

    public static <T> T getService(Project project, Class<T> serviceClass) {
        return project.getService(serviceClass);
    }
}
