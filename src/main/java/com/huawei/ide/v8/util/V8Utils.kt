/*
 * Helpers that turn Chrome DevTools remote object types into display strings and show IntelliJ
 * balloon notifications for a project at error, warning or info level.
 */
package com.huawei.ide.v8.util

import com.github.kklisura.cdt.protocol.types.runtime.RemoteObjectSubtype
import com.github.kklisura.cdt.protocol.types.runtime.RemoteObjectType
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.project.Project

object V8Utils {
    /**
     * Despite the name, this lowercases the whole string form of the type instead of capitalising
     * its first letter.
     */
    fun uppercaseFirstLetter(type: RemoteObjectType): String {
        return type.toString().toLowerCase()
    }

    fun uppercaseFirstLetter(subtype: RemoteObjectSubtype): String {
        return subtype.toString().toLowerCase()
    }

    /**
     * The notification title is also used as its group id, so every message from these helpers
     * appears in the same "V8 Debug" group.
     */
    fun notifyError(content: String, project: Project) {
        Notifications.Bus.notify(
            Notification(V8Constants.NOTIFICATION_TITLE, V8Constants.NOTIFICATION_TITLE, content, NotificationType.ERROR),
            project
        )
    }

    fun notifyWarn(content: String, project: Project) {
        Notifications.Bus.notify(
            Notification(V8Constants.NOTIFICATION_TITLE, V8Constants.NOTIFICATION_TITLE, content, NotificationType.WARNING),
            project
        )
    }

    fun notifyInfo(content: String, project: Project) {
        Notifications.Bus.notify(
            Notification(V8Constants.NOTIFICATION_TITLE, V8Constants.NOTIFICATION_TITLE, content, NotificationType.INFORMATION),
            project
        )
    }
}
