/*
 * Turns a fault log listing into FaultLogEntry objects. Each batch is judged by its first line:
 * the no-entry message, the missing-service error or any header other than the list start makes
 * the whole batch ignored. Otherwise every later line except separators goes to
 * FaultEntryParser.parseEntryName, and non-null results accumulate for getResult.
 */
package com.huawei.ide.faultlog.receiver

import com.huawei.ide.faultlog.FaultEntryParser
import com.huawei.ide.faultlog.FaultLogEntry

class EntryListReceiver : AbstractReceiver() {
    companion object {
        const val NO_ENTRY_MESSAGE = "No fault log exist."
        const val FAULT_LOG_LIST_BEGIN = "Fault log list:"
        const val SPLIT_TOKEN = "******"
    }

    init {
        setTrimLine(false)
    }

    private val entries: MutableList<FaultLogEntry> = mutableListOf()

    override fun isCancelled(): Boolean {
        return false
    }

    override fun processNewLines(lines: Array<out String>) {
        if (lines.isNotEmpty()) {
            if (isNoEntry(lines.first())) return
            if (isExecuteCommandFail(lines.first())) return
            if (lines.first() != FAULT_LOG_LIST_BEGIN) return

            // Starts at index 1 because index 0 is the list header.
            for (i in 1 until lines.size) {
                if (lines[i] == SPLIT_TOKEN) continue
                val entry = FaultEntryParser.parseEntryName(lines[i])
                if (entry != null) {
                    entries.add(entry)
                }
            }
        }
    }

    private fun isNoEntry(line: String) = line == NO_ENTRY_MESSAGE

    /**
     * Hands out the internal list itself, so later batches still add to it.
     */
    fun getResult(): List<FaultLogEntry> = entries
}
