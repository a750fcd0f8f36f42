package com.huawei.ide.hitrace.entity

import com.huawei.ide.extensions.SimpleDeviceInfo
import com.huawei.ide.extensions.getTimestampString
import com.huawei.ide.hilog.LogHeader
import com.huawei.ide.hitrace.run.TraceParser
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * One trace point of a HiTrace log line. The trace point "<DEFAULT,CS,[trace,span,parent]>" gives
 * the type and the tp spans; the line's leading "[trace, span, parent]" gives the meta spans (the tp
 * ones when the line has none).
 */
open class TraceItem(
    val header: LogHeader,
    val traceType: TraceType,
    val traceId: String,
    currentSpan: String,
    parentSpan: String,
    val originMessage: String,
    val deviceInfo: SimpleDeviceInfo
) {
    enum class TraceType { CS, CR, SS, SR, UNKNOWN }

    protected val myCurrentSpan: String = currentSpan

    val tpSpan: String = currentSpan

    val tpParentSpan: String = parentSpan

    val metaSpan: String

    val metaParentSpan: String

    /**
     * The time on the host's clock: the device's time plus its compensation.
     */
    val instant: Instant = getTimeStamp(header, deviceInfo.timeCompensation).atZone(ZoneId.systemDefault()).toInstant()

    val timestampString: String = header.getTimestampString()

    val message: String
        get() = originMessage

    init {
        val meta = TraceParser.HITRACE_META_REGEX.matcher(originMessage)
        if (meta.find()) {
            metaSpan = meta.group(2)
            metaParentSpan = meta.group(3)
        } else {
            metaSpan = currentSpan
            metaParentSpan = parentSpan
        }
    }

    override fun toString(): String = "$timestampString $traceType [$traceId,$tpSpan,$tpParentSpan]"

    companion object {
        /**
         * The line's time moved by the device's time compensation (milliseconds).
         */
        @JvmStatic
        fun getTimeStamp(header: LogHeader, timeCompensation: Long): LocalDateTime =
            header.timestamp.plusNanos(timeCompensation * 1_000_000)
    }
}
