package com.huawei.ide.faultlog

import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

object FaultEntryParser {
    /**
     * "type-package-uid-yyyyMMddHHmmss", the time in UTC; the package may itself hold "-".
     */
    private val ENTRY_NAME = Regex("^([A-Za-z]+)-(.+)-(\\d+)-(\\d{14})$")

    private val TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

    /**
     * The entry a line of the device's fault log list names; null for any other line.
     */
    fun parseEntryName(line: String): FaultLogEntry? {
        val name = line.trim()
        val match = ENTRY_NAME.matchEntire(name) ?: return null
        val (type, packageName, _, time) = match.destructured
        return try {
            val instant = LocalDateTime.parse(time, TIME_FORMATTER).toInstant(ZoneOffset.UTC)
            FaultLogEntry(FaultLogEntry.Meta(type, packageName, instant), name)
        } catch (e: DateTimeParseException) {
            null
        }
    }
}
