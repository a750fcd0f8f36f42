// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.notification;

import javax.swing.Icon;

import com.intellij.openapi.project.Project;

public class Notification {
    private final String groupId;

    private final String title;

    private final String content;

    private final NotificationType type;

    private final NotificationListener listener;

    private volatile boolean expired;

    private Runnable whenExpired;

    public Notification(String groupId, String title, String content, NotificationType type) {
        this(groupId, title, content, type, null);
    }

    private Icon icon;

    public Notification(String groupId, Icon icon, NotificationType type) {
        this(groupId, "", "", type, null);
        this.icon = icon;
    }

    public Notification(String groupId, Icon icon, String title, String subtitle, String content, NotificationType type,
        NotificationListener listener) {
        this(groupId, title, content, type, listener);
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }

    public Notification(String groupId, String title, String content, NotificationType type,
        NotificationListener listener) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.type = type;
        this.listener = listener;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public NotificationType getType() {
        return type;
    }

    public NotificationListener getListener() {
        return listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public void expire() {
        if (expired) {
            return;
        }
        expired = true;
        if (whenExpired != null) {
            whenExpired.run();
        }
    }

    public Notification whenExpired(Runnable runnable) {
        whenExpired = runnable;
        return this;
    }

    // There is no balloon here: the notification is printed.
    public void notify(Project project) {
        System.out.println("[" + type + "] " + title + ": " + content);
    }

    private final java.util.List<com.intellij.openapi.actionSystem.AnAction> actions = new java.util.ArrayList<>();

    public Notification addAction(com.intellij.openapi.actionSystem.AnAction action) {
        if (action instanceof NotificationAction) {
            ((NotificationAction) action).setNotification(this);
        }
        actions.add(action);
        return this;
    }

    public java.util.List<com.intellij.openapi.actionSystem.AnAction> getActions() {
        return actions;
    }
}
