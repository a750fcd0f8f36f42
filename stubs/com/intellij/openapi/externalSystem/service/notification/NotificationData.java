// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.service.notification;

/** A message about an external-system run, such as a sync error. */
public class NotificationData {
    private final String title;
    private String message;

    public NotificationData(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
