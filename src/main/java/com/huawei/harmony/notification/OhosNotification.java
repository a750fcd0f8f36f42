package com.huawei.harmony.notification;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.project.Project;

/**
 * Shows balloons about HarmonyOS builds in a project.
 */
public class OhosNotification {
    private static final String GROUP_ID = "HarmonyOS Build";

    private final Project myProject;

    private OhosNotification(Project project) {
        myProject = project;
    }

    public static OhosNotification getInstance(Project project) {
        return new OhosNotification(project);
    }

    /**
     * Shows a balloon with the title, the message and the kind of the notice.
     */
    public void showBalloon(String title, String message, NotificationType type) {
        Notifications.Bus.notify(new Notification(GROUP_ID, title, message, type), myProject);
    }
}
