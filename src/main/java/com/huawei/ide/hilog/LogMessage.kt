package com.huawei.ide.hilog

/**
 * One line of the device log: its head and the text after it.
 */
data class LogMessage(val header: LogHeader, val message: String)
