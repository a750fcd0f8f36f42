/*
 * Schedules one expiry warning balloon for a project on the IDE's shared scheduled executor, and
 * cancels it when disposed.
 */
package com.huawei.ide.remotetest.util;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RemainTimeNotifier implements Disposable {
    public static final NotificationGroup REMOTE_DEVICE_NOTIFICATION_GROUP = new NotificationGroup("Remote Emulator",
            NotificationDisplayType.BALLOON, true);

    private ScheduledFuture<?> myScheduleFuture;
    private Project myProject;

    public RemainTimeNotifier(Project project) {
        myProject = project;
    }

    public void start(int totalTime, int remainingTime) {
        // The delay is the difference of the two arguments; for example, a total of 3600 and a
        // remaining time of 300 schedule the warning after 3300 seconds, and a zero or negative
        // difference runs it at once.
        start(totalTime - remainingTime);
    }

    public void start(int nextNotifyTime) {
        // Each call replaces the stored future without cancelling the previous one, so dispose
        // cancels only the latest schedule.
        myScheduleFuture = AppExecutorUtil.getAppScheduledExecutorService()
                .schedule(this::showNotify, nextNotifyTime, TimeUnit.SECONDS);
    }

    private void showNotify() {
        Notification notification = REMOTE_DEVICE_NOTIFICATION_GROUP
                .createNotification("Your emulator will expire in 5 minutes.", NotificationType.WARNING);
        Notifications.Bus.notify(notification, myProject);
    }

    @Override
    public void dispose() {
        if (myScheduleFuture != null) {
            // The true argument also interrupts showNotify if it is already running.
            myScheduleFuture.cancel(true);
            myScheduleFuture = null;
        }
    }
}
