/*
 * Writes the time range of each row. A chain shows the header timestamps of its start and end
 * items as formatted strings with grey labels. A cycle shows its start and end as raw epoch
 * milliseconds, followed by its chain's min and max instants in the same unit.
 */
package com.huawei.ide.hitrace.view.tree.renderer

import com.huawei.ide.extensions.getTimestampString
import com.huawei.ide.hitrace.entity.TraceChain
import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.view.tree.TraceChainNode
import com.huawei.ide.hitrace.view.tree.TraceCycleNode
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JTree

class TimeRenderer : ColoredTreeCellRenderer() {

    override fun customizeCellRenderer(
        tree: JTree,
        value: Any?,
        selected: Boolean,
        expanded: Boolean,
        leaf: Boolean,
        row: Int,
        hasFocus: Boolean
    ) {
        when {
            value is TraceChainNode -> {
                val chain = value.userObject as TraceChain
                append("from: ", SimpleTextAttributes.GRAY_ATTRIBUTES)
                append(chain.startItem.header.getTimestampString(), SimpleTextAttributes.REGULAR_ATTRIBUTES)
                append(" ")
                append("to\uff1a ", SimpleTextAttributes.GRAY_ATTRIBUTES)
                val endItem = chain.endItem
                // A chain without an end item, or whose end item has no header, shows "Unknown".
                val timestampString = endItem?.header?.getTimestampString() ?: "Unknown"
                append(timestampString, SimpleTextAttributes.REGULAR_ATTRIBUTES)
            }

            value is TraceCycleNode -> {
                val cycle = value.userObject as TraceCycle
                val startTime = cycle.startIntant.toEpochMilli()
                val endTime = cycle.endInstant.toEpochMilli()
                // A missing bound is printed as the text "null" by the string template below.
                val min = cycle.chain.minInstant?.toEpochMilli()
                val max = cycle.chain.maxInstant?.toEpochMilli()
                append(
                    "$startTime to $endTime",
                    SimpleTextAttributes.REGULAR_ATTRIBUTES
                )
                // Together with the previous append this gives, for example, "1000 to 1250 min:
                // 900   max: 3000".
                append(" min: $min   max: $max", SimpleTextAttributes.REGULAR_ATTRIBUTES)
            }
        }
    }
}
