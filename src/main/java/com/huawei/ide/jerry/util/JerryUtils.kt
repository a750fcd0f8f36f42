/*
 * Collects helpers for the Jerry launcher. They locate the debug server directory, read SDK and
 * Node.js paths from application properties, build JS bundle output paths, post notifications and
 * check for a finished build. The build check starts from the selected run configuration: its
 * module name is joined to the project base path, and the variant's bundle directory is then
 * checked for the success marker file.
 */
package com.huawei.ide.jerry.util

import com.intellij.execution.RunManager
import com.intellij.execution.configurations.ModuleBasedConfiguration
import com.intellij.ide.util.PropertiesComponent
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.SystemProperties
import com.intellij.util.io.exists
import org.apache.commons.io.FileUtils
import java.nio.file.Paths

object JerryUtils {

    @JvmStatic
    fun getJerryServerBasePath(): String? {
        // The method prefers plugins/harmony/jerry-debug-server under the IDE home. If that is
        // missing or is not a directory, it falls back to jerry-debug-server in the user's home
        // without checking that it exists.
        val ideHome = PathManager.getHomePath()
        val basePluginPath = Paths.get(ideHome, "plugins", JerryConstants.HARMONY_PLUGIN_NAME).toString()
        var innerPluginFile = FileUtils.getFile(basePluginPath, JerryConstants.JERRY_SERVER_DIR)
        if (!innerPluginFile.exists() || !innerPluginFile.isDirectory) {
            innerPluginFile = FileUtils.getFile(SystemProperties.getUserHome(), JerryConstants.JERRY_SERVER_DIR)
        }
        return FileUtil.toCanonicalPath(innerPluginFile.path)
    }

    /**
     * Both this method and getNodeHome return an empty string when the property is unset.
     */
    private fun getSdkHome(): String {
        return PropertiesComponent.getInstance().getValue(JerryConstants.HUAWEI_SDK_PATH_KEY) ?: JerryConstants.EMPTY
    }

    fun getNodeHome(): String {
        return PropertiesComponent.getInstance().getValue(JerryConstants.NODE_JS_PATH_KEY) ?: JerryConstants.EMPTY
    }

    /**
     * This builds the same layout as JerryLauncherParam.getOutputPath, so the two must change
     * together.
     */
    fun getJsBundleBasePath(modulePath: String, variant: String): String {
        return Paths.get(modulePath, "build", "intermediates", "res",
            variant, "lite", "assets", "js", "default").toString()
    }

    fun notifyError(content: String, project: Project) {
        Notifications.Bus.notify(Notification(JerryConstants.NOTIFICATION_TITLE, JerryConstants.NOTIFICATION_TITLE,
            content, NotificationType.ERROR), project)
    }

    fun notifyInfo(content: String, project: Project) {
        Notifications.Bus.notify(Notification(JerryConstants.NOTIFICATION_TITLE, JerryConstants.NOTIFICATION_TITLE,
            content, NotificationType.INFORMATION), project)
    }

    fun checkBuildSuccess(modulePath: String, variant: String): Boolean {
        val path = Paths.get(JerryUtils.getJsBundleBasePath(modulePath, variant),
            JerryConstants.BUILD_SUCCESS_FILE)
        return path.exists()
    }


    fun checkBuildSuccess(project: Project, variant: String) : Boolean {
        // This throws IllegalArgumentException for a project without a base path, before the path
        // is joined below.
        requireNotNull(project.basePath)
        // When no module-based configuration is selected, the module part is the text of
        // EMPTY_MODULE, so the path points to a folder with that name.
        val modulePath = Paths.get(project.basePath!!, JerryUtils.getSelectedModule(project)).toString()
        return JerryUtils.checkBuildSuccess(modulePath, variant)
    }

    fun getSelectedModule(project: Project): String  {
        // A missing selection and a configuration that is not module-based both fall back to the
        // same EMPTY_MODULE value.
        return RunManager.getInstance(project).selectedConfiguration?.run {
            val config = this.configuration
            if (config is ModuleBasedConfiguration<*, *>) {
                config.configurationModule.moduleName
            } else {
                JerryConstants.EMPTY_MODULE
            }
        } ?: JerryConstants.EMPTY_MODULE
    }
}
