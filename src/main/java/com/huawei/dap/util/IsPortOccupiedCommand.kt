/*
 * Checks on Windows whether netstat lists the port after an IPv4 address.
 */
package com.huawei.dap.util

import java.util.regex.Pattern

class IsPortOccupiedCommand(private val port: Int) : IShellCommand {
    override fun getCommands(): List<String> = listOf(
        "cmd.exe",
        "/c",
        "netstat -ano | findstr $port"
    )

    /**
     * Always empty; only isValid carries this command's answer.
     */
    override fun parseResult(output: String) = ""

    override fun isValid(output: String): Boolean {
        val pattern = Pattern.compile("(\\d+\\.\\d+\\.\\d+\\.\\d+):$port\\s+")
        val matcher = pattern.matcher(output)
        return output != "" && matcher.find()
    }
}
