// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.notification.NotificationType;

public class MessageType {
    public static final MessageType INFO = new MessageType(NotificationType.INFORMATION);

    public static final MessageType WARNING = new MessageType(NotificationType.WARNING);

    public static final MessageType ERROR = new MessageType(NotificationType.ERROR);

    /**
     * Unlike the IDE's type, this carries no icon or colours, only the notification type.
     */
    private final NotificationType notificationType;

    private MessageType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public NotificationType toNotificationType() {
        return notificationType;
    }
}
