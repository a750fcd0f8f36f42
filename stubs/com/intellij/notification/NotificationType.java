// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.notification;

public enum NotificationType {
    INFORMATION, WARNING, ERROR;
}
