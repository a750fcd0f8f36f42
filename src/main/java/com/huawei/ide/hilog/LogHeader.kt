package com.huawei.ide.hilog

import java.time.LocalDateTime

/**
 * The head of a HiLog line: when (device time), the process and thread, and the level.
 */
data class LogHeader(val timestamp: LocalDateTime, val pid: Int, val tid: Int, val logLevel: Char) {
    override fun toString(): String = "$timestamp $pid-$tid $logLevel"
}
