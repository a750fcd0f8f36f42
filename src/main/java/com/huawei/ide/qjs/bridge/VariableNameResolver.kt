/*
 * Hook for renaming scope and variable names, whose default returns each name unchanged.
 */
package com.huawei.ide.qjs.bridge

interface VariableNameResolver {
    @JvmDefault
    fun getName(mappedName: String): String {
        return mappedName
    }
}
