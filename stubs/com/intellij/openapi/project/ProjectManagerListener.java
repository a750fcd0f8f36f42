// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.project;

public interface ProjectManagerListener {
    default void projectOpened(Project project) {
    }

    default void projectClosing(Project project) {
    }

    default void projectClosingBeforeSave(Project project) {
    }

    default void projectClosed(Project project) {
    }
}
