/*
 * Wraps device info so that its label is the info's text prefixed with getSpaces(4) padding.
 */
package com.huawei.ide.hitrace.view.graph

import com.huawei.ide.extensions.SimpleDeviceInfo

class DeviceInfoContext(val deviceInfo: SimpleDeviceInfo) {
    override fun toString(): String = TraceGraphUtil.getSpaces(4) + deviceInfo
}
