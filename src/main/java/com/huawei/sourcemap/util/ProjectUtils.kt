/*
 * Resolves a module's directory path by delegating to ModuleUtil.getModulePath.
 */
package com.huawei.sourcemap.util

import com.huawei.common.ModuleUtil
import com.intellij.openapi.module.Module

/**
 * @Description : Project utility functions
 */
object ProjectUtils {

    fun getModuleDir(module: Module): String {
        return ModuleUtil.getModulePath(module)
    }
}
