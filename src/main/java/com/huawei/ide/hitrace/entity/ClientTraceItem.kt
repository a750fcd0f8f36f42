package com.huawei.ide.hitrace.entity

import com.huawei.ide.extensions.SimpleDeviceInfo
import com.huawei.ide.hilog.LogHeader

/**
 * Client trace item entity.
 *
 */
class ClientTraceItem : TraceItem {

    /**
     * Passes every argument straight to TraceItem; this class only adds getNextSpan.
     */
    constructor(LogHeader: LogHeader, traceType: TraceType, traceId: String, currentSpan: String, parentSpan: String, originMessage: String, deviceModelName: SimpleDeviceInfo) : super(LogHeader, traceType, traceId, currentSpan, parentSpan, originMessage, deviceModelName)

    /**
     * The next span of a client trace is its own current span.
     */
    fun getNextSpan(): String {
        return myCurrentSpan
    }
}
