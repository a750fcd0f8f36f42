package com.huawei.dap.util

import java.util.regex.Pattern

class GetProcessWithPortMacCommand(private val port: Int, private val anyProcess: Boolean = false) : IShellCommand {
    override fun getCommands(): List<String> {
        // Only hdc or node processes count, unless anyProcess; then only lsof's header line is
        // dropped.
        val filter = if (anyProcess) "tail -n +2" else "grep -E 'hdc|node'"
        return listOf(
            "/bin/sh", "-c", "lsof -i:$port | $filter | awk 'NR==1{print $2}'")
    }

    override fun parseResult(output: String) = output.trim()

    override fun isValid(output: String): Boolean {
        // Any digit run passes, so empty output is rejected.
        return OUTPUT_PATTERN.matcher(output).find()
    }

    companion object {
        private val OUTPUT_PATTERN: Pattern = Pattern.compile("\\d+")
    }
}
