/*
 * Finds the PID listening on a local port from Windows netstat output.
 */
package com.huawei.dap.util

import java.util.regex.Pattern

class GetProcessWithPortWinCommand(private val port: Int) : IShellCommand {

    companion object {
        private val OUTPUT_PATTERN: Pattern = Pattern.compile(".*LISTENING\\s+\\d+")
    }

    /**
     * The space after the port stops :80 from matching :8000.
     */
    override fun getCommands(): List<String> = listOf(
        "cmd.exe",
        "/c",
        "netstat -ano | findstr /C:\":$port \" | findstr \"LISTENING\""
    )

    override fun parseResult(output: String) =
        output.lines()[0].trim().split("\\s+".toRegex()).last()

    override fun isValid(output: String): Boolean {
        return OUTPUT_PATTERN.matcher(output).find()
    }
}
