/*
 * Holds shared property keys, file names, port numbers and toolbar icons used across the Jerry
 * launcher code.
 */
package com.huawei.ide.jerry.util

import com.intellij.ui.IconManager
import javax.swing.Icon

object JerryConstants {
    const val JERRY_SERVER_DIR = "jerry-debug-server"

    const val HARMONY_PLUGIN_NAME = "harmony"
    /**
     * This key and the next are read from the application-level PropertiesComponent by JerryUtils,
     * and an unset key yields EMPTY.
     */
    const val HUAWEI_SDK_PATH_KEY = "huawei.sdk.location"
    const val NODE_JS_PATH_KEY = "ace.nodejs.path"

    const val INVALID_PROCESS_ID = -1
    const val NOTIFICATION_TITLE = "Jerry Launcher"

    const val JERRY_BUILD_TASK_NAME = "compileDebugJsWithNodeJs"
    /**
     * JerryUtils.checkBuildSuccess treats the presence of this file in the JS bundle output
     * directory as a finished build.
     */
    const val BUILD_SUCCESS_FILE = "compile_success.txt"

    const val EMPTY = ""
    const val EMPTY_MODULE = "module is null"
    /**
     * 4711 seeds the adapter port search and 5001 the base launch parameters, and 20000 is
     * returned when no port in a search range is free.
     */
    const val DEFAULT_ADAPTER_PORT = 4711
    const val DEFAULT_JERRY_PORT = 5001
    const val DEFAULT_CONNECTABLE_PORT = 20000

    @JvmStatic
    val DARK_HOT_RELOAD_ENABLE_ICON = load("/icons/dark/icon-hotreload-enable.svg")

    @JvmStatic
    val DARK_HOT_RELOAD_DISABLE_ICON = load("/icons/dark/icon-hotreload-disable.svg")

    @JvmStatic
    val DARK_RESTART_COMPILE_ICON = load("/icons/dark/icon-restart-compiling.svg")

    @JvmStatic
    val LIGHT_HOT_RELOAD_ENABLE_ICON = load("/icons/light/icon-hotreload-enable.svg")

    @JvmStatic
    val LIGHT_HOT_RELOAD_DISABLE_ICON = load("/icons/light/icon-hotreload-disable.svg")

    @JvmStatic
    val LIGHT_RESTART_COMPILE_ICON = load("/icons/light/icon-restart-compiling.svg")

    private fun load(path: String): Icon {
        // Icons resolve against the class loader of JerryUtils, so these SVG paths must exist in
        // this plugin's resources.
        return IconManager.getInstance().getIcon(path, JerryUtils::class.java)
    }
}
