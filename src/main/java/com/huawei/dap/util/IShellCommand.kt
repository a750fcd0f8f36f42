/*
 * Describes a shell command, its validity check and how its output becomes a value.
 */
package com.huawei.dap.util

interface IShellCommand {

    fun getCommands(): List<String>
    fun parseResult(output: String): String
    fun isValid(output: String): Boolean
}
