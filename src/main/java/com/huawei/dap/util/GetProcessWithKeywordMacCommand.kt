/*
 * Builds a shell pipeline that prints the PID of the first ps line containing name and matching
 * keyword.
 */
package com.huawei.dap.util

import java.util.regex.Pattern

class GetProcessWithKeywordMacCommand(private val name: String, private val keyword: String) :
    IShellCommand {
    override fun getCommands(): List<String> {
        // %% in keyword becomes .* for grep, so a%%b matches a, anything, then b; awk keeps column
        // two of the first line.
        return listOf(
            "/bin/sh",
            "-c",
            "ps -ef | grep $name | grep '${keyword.replace("%%", ".*")}' | awk 'NR==1{print $2}'"
        )
    }

    override fun parseResult(output: String) = output.trim()

    /**
     * Any digit passes, so empty output fails.
     */
    override fun isValid(output: String): Boolean {
        return OUTPUT_PATTERN.matcher(output).find()
    }

    companion object {
        private val OUTPUT_PATTERN: Pattern = Pattern.compile("\\d+")
    }
}
