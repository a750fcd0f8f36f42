// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/** An action shown in a notification. */
public abstract class NotificationAction extends AnAction {
    private Notification notification;

    public NotificationAction(String text) {
        super(text);
    }

    /** The notification the action belongs to, set when it is added. */
    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    @Override
    public final void actionPerformed(AnActionEvent e) {
        actionPerformed(e, notification);
    }

    public abstract void actionPerformed(AnActionEvent e, Notification notification);
}
