package com.huawei.ide.hilog

import java.time.LocalDateTime

/**
 * The head of a HiLog line: when (device time), the process and thread, the level and where it
 * comes from.
 */
data class LogHeader(
    val timestamp: LocalDateTime,
    val pid: Int,
    val tid: Int,
    val logLevel: Char,
    val domain: String,
    val tag: String
) {
    override fun toString(): String = "$timestamp $pid-$tid $logLevel $domain/$tag"
}
