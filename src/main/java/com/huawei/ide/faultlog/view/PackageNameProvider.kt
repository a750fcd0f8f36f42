/*
 * Contract for mapping a module to a package name, with a constant holding the text Unknown.
 */
package com.huawei.ide.faultlog.view

import com.intellij.openapi.module.Module

interface PackageNameProvider {
    fun getPackageName(module: Module): String
    companion object {
        const val UNKNOWN_NAME: String = "Unknown"
    }
}
