/*
 * Shows IDE notifications for QuickJs debugging in a given project. Both helpers build a
 * Notification that uses NOTIFICATION_TITLE as both group id and title, and they differ only in
 * the ERROR or INFORMATION type.
 */
package com.huawei.ide.qjs.util

import com.huawei.ide.qjs.util.QjsConstants.NOTIFICATION_TITLE
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.project.Project

object QjsUtils {

    fun notifyError(content: String, project: Project) {
        val notification = Notification(
            NOTIFICATION_TITLE,
            NOTIFICATION_TITLE,
            content,
            NotificationType.ERROR
        )
        // Posts through the IntelliJ notification bus, and the project argument chooses which
        // project's window shows the message.
        Notifications.Bus.notify(notification, project)
    }

    fun notifyInfo(content: String, project: Project) {
        val notification = Notification(
            NOTIFICATION_TITLE,
            NOTIFICATION_TITLE,
            content,
            NotificationType.INFORMATION
        )
        Notifications.Bus.notify(notification, project)
    }
}
