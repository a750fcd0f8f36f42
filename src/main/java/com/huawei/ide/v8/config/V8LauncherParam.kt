/*
 * Maps a module directory to its JavaScript source and build output folders, for normal and test
 * code, using the platform path separator.
 */
package com.huawei.ide.v8.config

import com.huawei.dap.framework.LauncherParamBase
import com.huawei.ide.v8.util.V8Constants.DEFAULT_WS_PORT

import java.nio.file.Paths

class V8LauncherParam : LauncherParamBase(DEFAULT_WS_PORT) {
    override fun getSourcePath(modulePath: String): String {
        return Paths.get(modulePath, "src", "main", "js").toString()
    }

    override fun getOutputPath(modulePath: String): String {
        // The build output path includes the inherited variant, so it changes with the selected
        // build variant.
        return Paths.get(modulePath, "build", "intermediates", "res", variant, "rich", "assets", "js").toString()
    }

    override fun getTestSourcePath(modulePath: String): String {
        return Paths.get(modulePath, "src", "ohosTest", "js").toString()
    }

    override fun getTestOutPath(modulePath: String): String {
        // The test output path always uses the fixed "debugOhosTest" folder, whatever the variant.
        return Paths.get(modulePath, "build", "intermediates", "res", "debugOhosTest", "rich", "assets", "js").toString()
    }
}
