package com.huawei.ide.faultlog

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import java.time.Instant

/**
 * One fault log of the device, named "type-package-uid-time" (value). Entries order by their meta:
 * time, then type and package. The text is read from the device once and kept in content.
 */
class FaultLogEntry(val meta: Meta, val value: String) : Comparable<FaultLogEntry> {
    data class Meta(val type: String, val packageName: String, val instant: Instant) : Comparable<Meta> {
        override fun compareTo(other: Meta): Int =
            compareValuesBy(this, other, { it.instant }, { it.type }, { it.packageName })
    }

    class Content {
        var raw: String = ""
    }

    var content: Content? = null

    val hasSetContent: Boolean
        get() = content != null

    /**
     * Replaces what the console shows with the entry's text.
     */
    fun printToConsoleView(consoleView: ConsoleView) {
        consoleView.clear()
        consoleView.print(content?.raw ?: "", ConsoleViewContentType.NORMAL_OUTPUT)
        consoleView.scrollTo(0)
    }

    override fun compareTo(other: FaultLogEntry): Int = meta.compareTo(other.meta)

    override fun toString(): String = value
}
