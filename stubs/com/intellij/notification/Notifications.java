// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public interface Notifications {
    final class Bus {
        private Bus() {
        }

        public static void notify(Notification notification) {
            notification.notify(null);
        }

        public static void notify(Notification notification, Project project) {
            notification.notify(project);
        }
    }
}
