package com.huawei.deveco.update.impl;

import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.common.grs.net.HttpResult;
import com.huawei.deveco.common.grs.net.IdeaNetClient;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.project.Project;

import java.util.Collections;

/**
 * Checks for a newer IDE: the update service, found through GRS, answers the latest IDE version, which is
 * compared with the running one.
 */
public final class UpdateChecker {
    private static final String SERVICE_NAME = "com.huawei.devecostudio.global";

    private static final String SERVICE_KEY = "update";

    private UpdateChecker() {
    }

    /**
     * @param project      the project the result is shown in
     * @param settings     the update settings, or null for the IDE's own
     * @param fromSettings whether the check was asked for in the settings
     * @param showDialog   whether the result is shown
     */
    public static void updateAndShowResult(Project project, Object settings, boolean fromSettings, boolean showDialog) {
        // No service address, or no answer from it, finds no update.
        String domain = GrsServiceImpl.getInstance().getUrl(SERVICE_NAME, SERVICE_KEY);
        HttpResult result = domain == null || domain.isEmpty() ? null
            : new IdeaNetClient().get(domain + "/ide/latest", Collections.emptyMap());
        String latest = result == null || result.getResult() == null ? "" : result.getResult().trim();
        String current = ApplicationInfo.getInstance().getFullVersion();
        String message = latest.isEmpty() ? "The update service can't be reached, so no update was found."
            : latest.equals(current) ? "This IDE (" + current + ") is the latest version."
            : "Version " + latest + " is available; this IDE is " + current + ".";
        if (showDialog) {
            Notifications.Bus.notify(new Notification("Updates", "Updates", message, NotificationType.INFORMATION),
                project);
        }
    }
}
