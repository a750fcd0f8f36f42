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
        // The subtitle is dropped in this stub, while IntelliJ's notification keeps it.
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
        synchronized (this) {
            if (balloon != null) {
                balloon.dispose();
            }
        }
        if (whenExpired != null) {
            whenExpired.run();
        }
    }

    public Notification whenExpired(Runnable runnable) {
        whenExpired = runnable;
        return this;
    }

    private java.awt.Window balloon;

    /**
     * Prints the notification and, with a screen, shows its title and content in a small window whose links call
     * the listener; the window closes when the notification expires.
     */
    public void notify(Project project) {
        // IntelliJ shows a balloon or log entry chosen from the group's display settings. This
        // stub always prints, and shows a plain frame whenever a screen exists, whatever the
        // group's type.
        System.out.println("[" + type + "] " + title + ": " + content);
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            return;
        }
        javax.swing.SwingUtilities.invokeLater(() -> {
            javax.swing.JEditorPane text = new javax.swing.JEditorPane("text/html", content);
            text.setEditable(false);
            text.addHyperlinkListener(event -> {
                if (listener != null) {
                    listener.hyperlinkUpdate(this, event);
                }
            });
            javax.swing.JFrame window = new javax.swing.JFrame(title);
            window.add(text);
            window.pack();
            window.setVisible(true);
            synchronized (this) {
                balloon = window;
                if (expired) {
                    window.dispose();
                }
            }
        });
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
