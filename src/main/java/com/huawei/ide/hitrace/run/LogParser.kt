/*
 * Contract for a parser that yields a trace collection per call.
 */
package com.huawei.ide.hitrace.run

import com.huawei.ide.hitrace.entity.TraceCollection

/**
 * 日志解析器
 */
interface LogParser {
    fun parse(): TraceCollection

}
