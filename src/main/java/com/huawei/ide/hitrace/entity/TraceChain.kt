/*
 * Models one trace, keyed by traceId, that starts at a log message and is finished once setEnd
 * supplies an end message. Start and end times come from the message headers shifted by the
 * device's time compensation. Assigning traceCycles triggers the derived state: it walks the cycle
 * tree to find the earliest start and latest end instants, and it collects the client devices and
 * their icons. The recursive helpers all share that tree walk.
 */
package com.huawei.ide.hitrace.entity

import com.huawei.ide.extensions.SimpleDeviceInfo
import com.huawei.ide.hilog.LogMessage
import com.intellij.openapi.util.UserDataHolderBase
import java.time.Instant
import java.time.LocalDateTime
import javax.swing.Icon

class TraceChain(val traceId: String, val startItem: LogMessage, deviceInfo: SimpleDeviceInfo) :
    UserDataHolderBase() {
    var endItem: LogMessage? = null
    /**
     * Computed once at construction; endTime, by contrast, is recomputed on every read and is null
     * until setEnd is called.
     */
    val startTime: LocalDateTime = TraceItem.getTimeStamp(startItem.header, deviceInfo.timeCompensation)
    private val timeCompensation = deviceInfo.timeCompensation
    val endTime: LocalDateTime?
        get() = endItem?.header?.let { TraceItem.getTimeStamp(it, timeCompensation) }
    var traceCycles: List<TraceCycle>? = null
        set(value) {
            // The field must be stored before initTraceCycles runs, because the helpers read
            // this.traceCycles. Setting null keeps the old min and max but resets crossDevices to
            // an empty list.
            field = value
            initTraceCycles()
        }
    var minInstant: Instant? = null
    var maxInstant: Instant? = null

    var crossDevicesCycles: List<TraceCycle>? = null

    var crossDevices: List<SimpleDeviceInfo>? = null
    private var deviceIcons: Map<String, Icon> = mutableMapOf()
    val title: String = exactTitle(startItem)

    val traceItems: MutableList<TraceItem> = mutableListOf()
    fun isFinished(): Boolean {
        return endItem != null
    }

    fun setEnd(end: LogMessage) {
        this.endItem = end
    }

    /**
     * Returns the text after the "HiTraceBegin name:" marker, e.g. "HiTraceBegin name:Login" gives
     * "Login"; without the marker the whole message is the title.
     */
    private fun exactTitle(item: LogMessage): String {
        val setter = "HiTraceBegin name:"
        val index = item.message.indexOf(setter)
        if (index != -1) {
            return item.message.substring(index + setter.length)
        }
        return item.message
    }

    override fun toString(): String {
        return "From: " +
                "${startItem.header} to: ${endItem?.header ?: "unknown"}" +
                "  $title"
    }

    fun toJson(): String {
        return ""
    }

    /**
     * Devices not found by calcDevices fall back to the default icon.
     */
    fun getIcon(deviceKey: String): Icon {
        return deviceIcons[deviceKey] ?: DeviceIconProvider.DEFAULT_ICON
    }

    private fun initTraceCycles() {
        calcMinAndMax(this)
        calcDevices()
    }

    private fun calcCrossDevicesCycles() {
        val result: MutableList<TraceCycle> = mutableListOf()
        this.traceCycles?.let {
            calcCrossDevicesCycles(it, result)
        }
        crossDevicesCycles = result
    }

    /**
     * Depth-first walk that adds every cycle, at any depth, whose client and server device keys
     * differ; a parent is added before its children.
     */
    private fun calcCrossDevicesCycles(cycles: List<TraceCycle>, result: MutableList<TraceCycle>) {
        for (cycle in cycles) {
            val clientItem = cycle.clientItem
            val serverItem = cycle.serverItem
            val clientDeviceKey = clientItem.deviceInfo.key
            val serverDeviceKey = serverItem.deviceInfo.key
            if (clientDeviceKey != serverDeviceKey) {
                result.add(cycle)
            }
            calcCrossDevicesCycles(cycle.children, result)
        }
    }

    private fun calcDevices() {
        val deviceSet: MutableSet<SimpleDeviceInfo> = mutableSetOf()
        this.traceCycles?.let {
            calcDevices(it, deviceSet)
        }

        crossDevices = deviceSet.toList()
        deviceIcons = DeviceIconProvider.getIconMap(deviceSet.toTypedArray())
    }

    /**
     * Only client devices are collected; the set drops duplicates by SimpleDeviceInfo equality.
     */
    private fun calcDevices(
        cycles: List<TraceCycle>,
        deviceSet: MutableSet<SimpleDeviceInfo>
    ) {
        for (cycle in cycles) {
            val clientItem = cycle.clientItem
            deviceSet.add(clientItem.deviceInfo)

            calcDevices(cycle.children, deviceSet)
        }
    }

    private fun calcMinAndMax(traceChain: TraceChain) {
        traceChain.traceCycles?.let {
            // Instant.MAX and Instant.MIN act as sentinels, so an empty tree leaves them unchanged
            // and both bounds become null.
            val result = MinAndMaxResult(Instant.MAX, Instant.MIN)
            calcMinAndMax(it, result)
            traceChain.minInstant = if (result.minInstant == Instant.MAX) null else result.minInstant
            traceChain.maxInstant = if (result.maxInstant == Instant.MIN) null else result.maxInstant
        }
    }

    /**
     * Strict comparisons keep the first instant seen when several are equal; the single result
     * object is updated across the whole recursion.
     */
    private fun calcMinAndMax(cycles: List<TraceCycle>, result: MinAndMaxResult) {
        for (traceCycle in cycles) {
            if (traceCycle.startIntant.isBefore(result.minInstant)) {
                result.minInstant = traceCycle.startIntant
            }
            if (traceCycle.endInstant.isAfter(result.maxInstant)) {
                result.maxInstant = traceCycle.endInstant
            }
            calcMinAndMax(traceCycle.children, result)
        }
    }

    private class MinAndMaxResult(var minInstant: Instant, var maxInstant: Instant)
}
