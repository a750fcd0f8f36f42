// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync.messages;

import com.android.tools.idea.project.hyperlink.NotificationHyperlink;
import com.intellij.openapi.externalSystem.service.notification.NotificationData;
import com.intellij.openapi.project.Project;

import java.util.List;

public class GradleSyncMessages {
    private final Project project;

    private GradleSyncMessages(Project project) {
        this.project = project;
    }

    public static GradleSyncMessages getInstance(Project project) {
        return new GradleSyncMessages(project);
    }

    /** Replaces the notification's message with the text followed by the links. */
    public void updateNotification(NotificationData notification, String text, List<NotificationHyperlink> hyperlinks) {
        StringBuilder message = new StringBuilder(text);
        for (NotificationHyperlink hyperlink : hyperlinks) {
            message.append('\n').append(hyperlink.toHtml());
        }
        notification.setMessage(message.toString());
    }
}
