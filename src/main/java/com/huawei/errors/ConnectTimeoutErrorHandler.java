/*
 * Turns Gradle sync failures whose root-cause message contains "Connection timed out:" into a sync
 * notification that carries the original message and a single link to a network and proxy help
 * page. handleError finds the root cause, and findErrorMessage decides whether this handler
 * applies. The help page URL is looked up by key at the moment the error is handled.
 */
package com.huawei.errors;

import com.android.tools.idea.gradle.project.sync.errors.SyncErrorHandler;
import com.android.tools.idea.gradle.project.sync.hyperlink.OpenUrlHyperlink;
import com.android.tools.idea.gradle.project.sync.messages.GradleSyncMessages;
import com.android.tools.idea.project.hyperlink.NotificationHyperlink;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.intellij.openapi.externalSystem.model.ExternalSystemException;
import com.intellij.openapi.externalSystem.service.notification.NotificationData;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConnectTimeoutErrorHandler extends SyncErrorHandler {
    @Override
    public boolean handleError(@NotNull ExternalSystemException error, @NotNull NotificationData notification, @NotNull Project project) {
        // The message is taken from the root cause, not from the top-level exception, so the
        // timeout text is found even when Gradle wraps it in other exceptions.
        String text = findErrorMessage(getRootCause(error));
        if (text != null) {
            final List<NotificationHyperlink> hyperlinks = new ArrayList<>();
            // The URL comes from a lookup service keyed by name rather than being written into the
            // code here.
            String url = HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.gradle.timeout.help.url");
            hyperlinks.add(new OpenUrlHyperlink(url, "Verify your network and proxy settings by following the steps provided at HarmonyOS developer website."));
            GradleSyncMessages.getInstance(project).updateNotification(notification, text, hyperlinks);
            // Returning true reports the error as handled; the false below leaves the notification
            // untouched for other handlers.
            return true;
        }
        return false;
    }

    @Nullable
    private String findErrorMessage(@NotNull Throwable rootCause) {
        if (rootCause == null) {
            return null;
        }
        String text = rootCause.getMessage();
        // The match is a plain substring test, so the message is used only when it holds the exact
        // text "Connection timed out:", including the colon; a null or empty message never
        // matches.
        if (StringUtil.isNotEmpty(text) && text.contains("Connection timed out:")) {
            return text;
        }
        return null;
    }
}
