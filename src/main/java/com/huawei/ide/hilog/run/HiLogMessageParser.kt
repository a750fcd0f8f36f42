package com.huawei.ide.hilog.run

import com.huawei.ide.hilog.LogHeader
import com.huawei.ide.hilog.LogMessage
import java.time.LocalDateTime
import java.util.regex.Pattern

/**
 * Reads lines of the device log as `hilog` prints them:
 * "MM-DD HH:MM:SS.mmm  PID  TID L DOMAIN/TAG: message". The log gives no year; the current one is
 * taken.
 */
class HiLogMessageParser {
    /**
     * The line with its head, or, for a line without one, the line under the previous head (a
     * message spread over several lines); null when there is neither.
     */
    fun parseOriginMessage(line: String, previousHeader: LogHeader?): LogMessage? {
        val matcher = HEADER_PATTERN.matcher(line)
        if (!matcher.find()) {
            return previousHeader?.let { LogMessage(it, line) }
        }
        val timestamp = LocalDateTime.of(
            LocalDateTime.now().year,
            matcher.group(1).toInt(),
            matcher.group(2).toInt(),
            matcher.group(3).toInt(),
            matcher.group(4).toInt(),
            matcher.group(5).toInt(),
            matcher.group(6).toInt() * 1_000_000
        )
        val header = LogHeader(timestamp, matcher.group(7).toInt(), matcher.group(8).toInt(), matcher.group(9)[0])
        return LogMessage(header, line.substring(matcher.end()))
    }

    companion object {
        private val HEADER_PATTERN: Pattern = Pattern.compile(
            "^(\\d{2})-(\\d{2})\\s+(\\d{2}):(\\d{2}):(\\d{2})\\.(\\d{3})\\s+(\\d+)\\s+(\\d+)\\s+([VDIWEF])\\s+"
        )
    }
}
