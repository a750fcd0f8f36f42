package com.huawei.ide.hilog

/**
 * Takes the lines of a device log as they come.
 */
interface LogListener {
    fun onLogLineReceived(line: LogMessage)
}
