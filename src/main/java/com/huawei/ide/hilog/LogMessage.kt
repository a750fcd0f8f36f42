package com.huawei.ide.hilog

/**
 * One line of the device log: its head, and the rest, "DOMAIN/TAG: text", in which HiTrace's lines
 * are known by their tag.
 */
data class LogMessage(val header: LogHeader, val message: String)
