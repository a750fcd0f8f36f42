/*
 * Labels a client vertex with the first CS and the first CR item of its cycle, formatted as block
 * lines at construction.
 */
package com.huawei.ide.hitrace.view.graph

import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.entity.TraceItem

class ClientVertexContext(cycle: TraceCycle) : AbstractCycleVertexContext(cycle) {

    init {
        format(false)
    }

    override fun format(inline: Boolean) {
        val cs = cycle.items
        val item = StringBuilder()
        // A missing CS or CR item is skipped; with neither, presentation is empty.
        cs.find { it.traceType == TraceItem.TraceType.CS }?.apply {
            appendItem(item, "CS", this, inline)
        }
        cs.find { it.traceType == TraceItem.TraceType.CR }?.apply {
            appendItem(item, "CR", this, inline)
        }
        presentation = item.toString()
    }

    /**
     * Set by the init call to format, so it is assigned before toString can read it.
     */
    override lateinit var presentation: String
}
