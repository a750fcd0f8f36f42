// Stand-in for the maker's absent update checker com.huawei.deveco.update: only what this plug-in calls.
package com.huawei.deveco.update.impl;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;

/**
 * Checks for a newer IDE. The update service is the maker's server, which can't be had here: this plain
 * stand-in tells the user so, and finds no update.
 */
public final class UpdateChecker {
    private UpdateChecker() {
    }

    /**
     * @param project      the project the result is shown in
     * @param settings     the update settings, or null for the IDE's own
     * @param fromSettings whether the check was asked for in the settings
     * @param showDialog   whether the result is shown
     */
    public static void updateAndShowResult(Project project, Object settings, boolean fromSettings, boolean showDialog) {
        if (showDialog) {
            Notifications.Bus.notify(new Notification("Updates", "Updates",
                "The update service can't be reached, so no update was found.", NotificationType.INFORMATION),
                project);
        }
    }
}
