/*
 * Shared constants: entry name, notification title, default WebSocket port, framework label.
 */
package com.huawei.ide.v8.util

object V8Constants {
    const val V8_ENTRY = "v8_entry"
    const val NOTIFICATION_TITLE = "V8 Debug"
    const val DEFAULT_WS_PORT = 15037
    const val JS_FRAMEWORK = "<embedded>"
}
