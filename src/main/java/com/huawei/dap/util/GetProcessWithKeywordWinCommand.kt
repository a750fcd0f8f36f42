/*
 * Asks wmic for the ProcessId of processes whose image name starts with name and whose command
 * line contains keyword.
 */
package com.huawei.dap.util

import java.util.regex.Pattern

class GetProcessWithKeywordWinCommand(private val name: String, private val keyword: String) :
    IShellCommand {

    companion object {
        /**
         * The match must start at the very beginning of the output: ProcessId, whitespace, then
         * digits.
         */
        private val OUTPUT_PATTERN: Pattern = Pattern.compile("^ProcessId\\s+\\d+")
    }

    override fun getCommands() = listOf(
        "cmd.exe",
        "/c",
        "wmic process where \"name like '${name}%' and commandline like '%${keyword}%'\" get processid"
    )

    /**
     * Takes the last whitespace-separated token, so with several matches the last listed ID wins.
     */
    override fun parseResult(output: String) =
        output.trim().split("\\s+".toRegex()).last()

    override fun isValid(output: String): Boolean {
        return OUTPUT_PATTERN.matcher(output).find()
    }
}
