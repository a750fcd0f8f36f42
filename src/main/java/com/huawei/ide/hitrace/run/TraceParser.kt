/*
 * Turns single log lines into trace items. parseItem finds a marker in the message with
 * HITRACE_REGEX and turns its first group into a trace type. It builds a ClientTraceItem for CS
 * and CR, or a plain TraceItem otherwise, passing along the log header, the full message and the
 * device info. getTraceIdFromMeta pulls a trace id out of a differently shaped bracket with
 * HITRACE_META_REGEX.
 */
package com.huawei.ide.hitrace.run

import com.huawei.ide.extensions.SimpleDeviceInfo
import com.huawei.ide.hilog.LogMessage
import com.huawei.ide.hitrace.entity.ClientTraceItem
import com.huawei.ide.hitrace.entity.TraceCollection
import com.huawei.ide.hitrace.entity.TraceItem
import java.util.regex.Pattern

class TraceParser {

    fun parse(list: List<String>): TraceCollection {
        return TraceCollection()

    }

    /**
     * 解析计算日志捕捉到的日志行包装器
     * @param wrapperLine 计算日志捕捉到的日志行包装器
     * @return 解析出的计算日志单体
     */
    @Throws(IllegalArgumentException::class)
    fun parseItem(wrapperLine: LogMessage, deviceInfo: SimpleDeviceInfo): TraceItem? {
        // find searches anywhere in the message and only the first marker is used; a message
        // without a marker gives null.
        val traceMatcher = HITRACE_REGEX.matcher(wrapperLine.message)
        return if (traceMatcher.find()) {
            val typeString: String = traceMatcher.group(1)
            val type = parseTraceType(typeString)
            val traceId: String = traceMatcher.group(2)
            val spanId: String = traceMatcher.group(3)
            val parentSpanId: String = traceMatcher.group(4)
            when (type) {
                TraceItem.TraceType.CS, TraceItem.TraceType.CR -> {
                    ClientTraceItem(
                        wrapperLine.header,
                        type,
                        traceId,
                        spanId,
                        parentSpanId,
                        wrapperLine.message,
                        deviceInfo
                    )
                }
                else -> {
                    TraceItem(
                        wrapperLine.header,
                        type,
                        traceId,
                        spanId,
                        parentSpanId,
                        wrapperLine.message,
                        deviceInfo
                    )
                }
            }
        } else null
    }

    /**
     * valueOf is case sensitive, and any name that is not a TraceType constant becomes UNKNOWN.
     */
    private fun parseTraceType(type: String): TraceItem.TraceType {
        return try {
            TraceItem.TraceType.valueOf(type)
        } catch (e: IllegalArgumentException) {
            TraceItem.TraceType.UNKNOWN
        }
    }


    fun getTraceIdFromMeta(line: LogMessage): String? {
        val message = line.message
        val metaMatcher = HITRACE_META_REGEX.matcher(message)
        return if (metaMatcher.find()) {
            val traceId = metaMatcher.group(1)
            traceId
        } else null
    }

    companion object {
        /**
         * Example: "<DEFAULT,SR,[a1,b2,c3]>" gives type SR, trace id a1, span b2 and parent span
         * c3; each part holds word characters only.
         */
        val HITRACE_REGEX =
            Pattern.compile("<DEFAULT,(\\w+),\\[(\\w+),(\\w+),(\\w+)]>")
        /**
         * Expects a comma and a space between parts, e.g. "[a1, b2, c3]" gives trace id a1 in
         * getTraceIdFromMeta.
         */
        val HITRACE_META_REGEX = Pattern.compile("\\[(\\w+), (\\w+), (\\w+)\\]")
    }

}
