/*
 * Holds the fields of one crash record and renders a text report for an IntelliJ console. Only
 * processName, pid, errorMessage and traces appear in the report; the trace, span, thread and
 * header fields are stored but not printed here. The report replaces whatever the console showed
 * before.
 */
package com.huawei.ide.hitrace.entity

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType

/**
 * Default errorMessage used when none is supplied.
 */
const val EMPTY_ERROR_MESSAGE: String = "xxxxxx"

class FatalException(
    var traceId: String = "",
    var metaSpanId: String = "",
    var metaParentSpanId: String = "",
    var threadName: String = "",
    var pid: Int = -1,
    var processName: String = "",
    var errorMessage: String = EMPTY_ERROR_MESSAGE,
    var traces: MutableList<String> = mutableListOf(),
    var headerPid: Int = -1,
    var headerTid: Int = -1,
    var headerAppName: String = ""
) {
    /**
     * Clears the console first so only this report is shown, prints it all as error output, then
     * scrolls to offset 0 so the report starts in view.
     */
    fun printToConsoleView(consoleView: ConsoleView) {
        consoleView.clear()
        consoleView.print(
            getContent(),
            ConsoleViewContentType.ERROR_OUTPUT,
        )
        consoleView.scrollTo(0)
    }

    private fun getContent(): String {
        val sb = StringBuilder()
        sb.append("Module Name: ").append(processName).append("\n")
        sb.append("Pid: ").append(pid).append("\n")
        sb.append("Reason: ").append(errorMessage).append("\n")
        sb.append("StackTrace: \n")
        // The reason is repeated, tab-indented, as the first line under the StackTrace heading;
        // each trace line then follows unchanged on its own line.
        sb.append("\t$errorMessage\n")

        for (trace in traces) {
            sb.append(trace).append("\n")
        }

        return sb.toString()
    }
}
