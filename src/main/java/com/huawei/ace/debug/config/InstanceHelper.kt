package com.huawei.ace.debug.config

import com.huawei.ace.debug.utils.AceDebuggerHelper
import com.intellij.openapi.module.Module

/**
 * Names the JS instance of a module that the debugger attaches to: the first "js" entry of its config.json.
 */
object InstanceHelper {
    private const val DEFAULT_INSTANCE = "default"

    /**
     * The first JS instance of the module's config.json, or "default" when the module has no config.json.
     */
    @JvmStatic
    fun getInstance(module: Module): String {
        val profile = AceDebuggerHelper.getConfigFile(module)
        if (!profile.isFile) {
            return DEFAULT_INSTANCE
        }
        return ModuleConfig(profile).getFirstInstance()
    }
}
