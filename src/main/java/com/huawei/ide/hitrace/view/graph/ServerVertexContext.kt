/*
 * Builds the text for a server-side cycle vertex from the cycle's first SR item followed by its
 * first SS item, skipping either one if it is absent. The init block runs format so the lateinit
 * presentation is set at construction.
 */
package com.huawei.ide.hitrace.view.graph

import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.entity.TraceItem

internal class ServerVertexContext(cycle: TraceCycle) : AbstractCycleVertexContext(cycle) {
    override lateinit var presentation: String

    init {
        format(false)
    }

    override fun format(inline: Boolean) {
        val items = cycle.items
        val sb = StringBuilder()
        items.find { it.traceType == TraceItem.TraceType.SR }
            ?.let { appendItem(sb, "SR", it, inline) }
        items.find { it.traceType == TraceItem.TraceType.SS }
            ?.let { appendItem(sb, "SS", it, inline) }
        presentation = sb.toString()
    }
}
