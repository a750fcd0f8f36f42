/*
 * Base for graph vertex labels built from a trace cycle. Subclasses implement format to fill
 * presentation with HTML fragments, and toString returns that text for display.
 */
package com.huawei.ide.hitrace.view.graph

import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.entity.TraceItem

abstract class AbstractCycleVertexContext(val cycle: TraceCycle) {
    abstract fun format(inline: Boolean)
    abstract var presentation: String

    /**
     * Inline entries share one line, while block entries each sit on their own line.
     */
    protected fun appendItem(sb: StringBuilder, title: String, item: TraceItem, inline: Boolean) {
        if (inline) {
            appendItemInline(sb, title, item)
        } else {
            appendItem(sb, title, item)
        }
    }

    /**
     * For title "CS" this appends a div with getSpaces(4) padding, a bold "CS", getSpaces(2), the
     * timestamp, getSpaces(2) and a closing div.
     */
    protected fun appendItem(sb: StringBuilder, title: String, item: TraceItem) {
        sb.append("<div>")
            .append(TraceGraphUtil.getSpaces(4))
            .append("<b>").append(title).append("</b>")
            .append(TraceGraphUtil.getSpaces(2))
            .append(item.timestampString)
            .append(TraceGraphUtil.getSpaces(2))
            .append("</div>")
    }

    /**
     * Uses a span instead of a div and pads the end with getSpaces(6), which separates
     * neighbouring entries on the same line.
     */
    protected fun appendItemInline(sb: StringBuilder, title: String, item: TraceItem) {
        sb.append("<span>")
            .append(TraceGraphUtil.getSpaces(4))
            .append("<b>").append(title).append("</b>")
            .append(TraceGraphUtil.getSpaces(2))
            .append(item.timestampString)
            .append(TraceGraphUtil.getSpaces(6))
            .append("</span>")
    }

    override fun toString(): String = presentation
}
