// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync.errors;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.externalSystem.model.ExternalSystemException;
import com.intellij.openapi.externalSystem.service.notification.NotificationData;
import com.intellij.openapi.project.Project;

/** Turns a sync error into a helpful message; the first handler that takes it wins. */
public abstract class SyncErrorHandler {
    public static final ExtensionPointName<SyncErrorHandler> EXTENSION_POINT_NAME =
            ExtensionPointName.create("com.android.gradle.sync.syncErrorHandler");

    public abstract boolean handleError(ExternalSystemException error, NotificationData notification, Project project);

    /** The innermost cause of the error. */
    protected static Throwable getRootCause(Throwable error) {
        Throwable root = error;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root;
    }
}
