/*
 * Holds a debug launch's settings in one mutable object whose setters return it for chaining.
 * resolveModule fills the roots through protected hooks that return empty strings here, so real
 * paths come only from overrides. setIsOhosTest must be called before resolveModule, because the
 * test roots are filled only when the flag is already set.
 */
package com.huawei.dap.framework

import com.huawei.dap.connect.TCPConnector
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.util.io.exists
import java.nio.file.Paths

open class LauncherParamBase(basePort: Int, defaultHost: String = "127.0.0.1") {

    var sourceRoot = ""
    var outputRoot = ""
    var packageName = ""
    var host: String = defaultHost
    /**
     * Runs during construction, so an override of getConnectablePort executes before the
     * subclass's own properties are initialized.
     */
    var port: Int = getConnectablePort(basePort);

    var instance: String = "default"
    var variant: String = "debug"

    var useSourceMap: Boolean = true
    var lineOffset: Int = 4

    // ohosTest的参数
    var isOhosTest = false
    var testSrcRoot: String = ""
    var testOutRoot: String = ""

    companion object {
        private val LOG = Logger.getInstance(LauncherParamBase::class.java)
    }

    fun setIsOhosTest(isOhosTest: Boolean): LauncherParamBase {
        this.isOhosTest = isOhosTest
        return this
    }

    open fun resolveModule(module: Module): LauncherParamBase {
        // Throws IllegalArgumentException when the project has no base path; a project at
        // /work/app with module entry resolves to /work/app/entry.
        val projectRoot = Paths.get(requireNotNull(module.project.basePath), module.name)
        require(projectRoot.exists()) { "module doesn't exist." }
        return resolveModule(projectRoot.toString())
    }

    fun resolveModule(path: String): LauncherParamBase {
        outputRoot = getOutputPath(path)
        sourceRoot = getSourcePath(path)
        if (isOhosTest) {
            testSrcRoot = getTestSourcePath(path)
            testOutRoot = getTestOutPath(path)
        }
        return this
    }

    protected open fun getOutputPath(modulePath: String): String {
        return ""
    }

    protected open fun getSourcePath(modulePath: String): String {
        return ""
    }

    protected open fun getTestSourcePath(modulePath: String): String {
        return ""
    }

    protected open fun getTestOutPath(modulePath: String): String {
        return ""
    }

    fun setPackageName(name: String): LauncherParamBase {
        packageName = name
        return this
    }

    fun setVariant(variant: String): LauncherParamBase {
        this.variant = variant
        return this
    }

    open fun getConnectablePort(basePort: Int) = TCPConnector.getAvailablePort(basePort)
}
