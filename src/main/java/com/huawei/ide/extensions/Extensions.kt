package com.huawei.ide.extensions

import com.huawei.ide.hilog.LogHeader
import java.time.format.DateTimeFormatter

private val TIMESTAMP_FORMATTER = DateTimeFormatter.ofPattern("MM-dd HH:mm:ss.SSS")

/**
 * The time of the line as the log shows it, e.g. "08-05 10:21:12.123".
 */
fun LogHeader.getTimestampString(): String = TIMESTAMP_FORMATTER.format(timestamp)
