package com.huawei.ide.extensions

import com.huawei.ide.hilog.LogListener
import com.huawei.ide.hilog.LogMessage

/**
 * Wrapper for device log listener allows to add some extra info.
 *
 */
interface DeviceLogListener : LogListener {
    /**
     * Callers without a device fall back to an empty model name and serial number.
     */
    override fun onLogLineReceived(line: LogMessage) {
        onLogLineReceived(line, SimpleDeviceInfo("", ""))
    }
    fun onLogLineReceived(line: LogMessage, deviceInfo: SimpleDeviceInfo)
}
