/*
 * Shared settings for QuickJs debugging: notification title, JS source and output paths, component
 * name, entry name and default port.
 */
package com.huawei.ide.qjs.util

object QjsConstants {

    const val NOTIFICATION_TITLE = "QuickJs Debug"

    const val JS_SOURCE_PATH = "src/main/js/"

    const val JS_OUTPUT_PATH = "build/intermediates/res/debug/rich/assets/js/"

    const val COMPONENT_NAME = "default"

    const val QJS_ENTRY = "qjs_entry"

    const val DEFAULT_QJS_PORT = 15037
}
