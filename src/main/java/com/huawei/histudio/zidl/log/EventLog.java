package com.huawei.histudio.zidl.log;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;

/**
 * Tells the user of a ZIDL error in the event log.
 */
public final class EventLog {
    private EventLog() {
    }

    /**
     * Shows an error notification in the project.
     *
     * @param project project
     * @param message message
     */
    public static void error(Project project, String message) {
        new Notification("User Notification", "IDL", message, NotificationType.ERROR).notify(project);
    }
}
