// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.notification;

import com.intellij.openapi.ui.MessageType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationGroup {
    private static final Map<String, NotificationGroup> REGISTERED = new ConcurrentHashMap<>();

    private final String displayId;

    /**
     * Only stored in this stub, so even a NONE group's notifications open a window. In IntelliJ,
     * that group's notifications only go to the event log.
     */
    private final NotificationDisplayType displayType;

    private final boolean logByDefault;

    public NotificationGroup(String displayId, NotificationDisplayType displayType, boolean logByDefault) {
        this.displayId = displayId;
        this.displayType = displayType;
        this.logByDefault = logByDefault;
        REGISTERED.putIfAbsent(displayId, this);
    }

    public static NotificationGroup findRegisteredGroup(String displayId) {
        return REGISTERED.get(displayId);
    }

    public String getDisplayId() {
        return displayId;
    }

    public Notification createNotification(String title, String content, NotificationType type,
        NotificationListener listener) {
        return new Notification(displayId, title, content, type, listener);
    }

    public static NotificationGroup logOnlyGroup(String displayId) {
        return new NotificationGroup(displayId, NotificationDisplayType.NONE, true);
    }

    public Notification createNotification(String content, NotificationType type) {
        return new Notification(displayId, "", content, type);
    }

    public Notification createNotification(String content, MessageType type) {
        return new Notification(displayId, "", content, type.toNotificationType());
    }
}
