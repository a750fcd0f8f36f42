/*
 * Recognises trace log lines by substring checks on the message text and parses raw lines into log
 * messages.
 */
package com.huawei.ide.hitrace

import com.huawei.ide.hilog.LogMessage
import com.huawei.ide.hilog.run.HiLogMessageParser

/**
 * HiTrace util.
 *
 */
object HiTraceUtil {
    val HITRACE_TOKEN = "HiTraceC"

    val HITRACE_BEGIN_TOKEN = "HiTraceBegin"

    val HITRACE_END_TOKEN = "HiTraceEnd"

    fun isHitraceLog(wrapperLine: LogMessage): Boolean {
        return wrapperLine.message.contains(HITRACE_TOKEN)
    }

    /**
     * Each check is independent, so a message containing several tokens passes several checks.
     */
    fun isHitraceBegin(wrapperLine: LogMessage): Boolean {
        return wrapperLine.message.contains(HITRACE_BEGIN_TOKEN)
    }

    fun isHitraceEnd(wrapperLine: LogMessage): Boolean {
        return wrapperLine.message.contains(HITRACE_END_TOKEN)
    }

    /**
     * Builds a fresh parser on every call and passes null as its second argument.
     */
    fun parseOriginMessage(line: String): LogMessage? {
        return HiLogMessageParser().parseOriginMessage(line, null)
    }

    fun debug(line: String) {
        println(line)
    }
}
