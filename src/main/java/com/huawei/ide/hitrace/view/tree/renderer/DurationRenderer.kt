/*
 * Draws a horizontal bar in each cell showing where a chain or cycle falls within its chain's
 * overall time range. customizeCellRenderer stores the start offset and the length as fractions of
 * the chain's minInstant-to-maxInstant span, together with a draw flag. paintComponent turns those
 * fractions into pixels using the cell's current width and then runs the inherited painting over
 * the bar. The fields are per-cell state, so the customize call must come before each paint.
 */
package com.huawei.ide.hitrace.view.tree.renderer

import com.huawei.ide.hitrace.entity.TraceChain
import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.view.tree.TraceChainNode
import com.huawei.ide.hitrace.view.tree.TraceCycleNode
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.JBColor
import com.intellij.ui.scale.JBUIScale
import java.awt.Color
import java.awt.Graphics
import java.time.Instant
import java.time.ZoneOffset
import javax.swing.JTree

class DurationRenderer : ColoredTreeCellRenderer() {
    private var mySparkLineColor: Color = JBColor(0x4785EB, 0x5887DC)
    private var myStartPercentage: Double = 0.0
    private var myLengthPercentage: Double = 0.0
    /**
     * False when a chain has no end time, so that cell shows no bar.
     */
    private var draw = true
    override fun customizeCellRenderer(
        tree: JTree,
        value: Any,
        selected: Boolean,
        expanded: Boolean,
        leaf: Boolean,
        row: Int,
        hasFocus: Boolean
    ) {
        // Nodes that are neither chains nor cycles change nothing, keeping draw and the fractions
        // from the previous call.
        when {
            value is TraceChainNode -> {
                val chain = value.userObject as TraceChain
                val endTime = chain.endTime
                when {
                    // Chain start and end are local date-times read as UTC so they can be compared
                    // with the chain's instants.
                    endTime != null -> {
                        draw = true
                        // Both chain bounds must be present; !! throws NullPointerException
                        // otherwise.
                        val minInstant = chain.minInstant!!
                        val maxInstant = chain.maxInstant!!
                        val start = chain.startTime.toInstant(ZoneOffset.UTC)
                        val end = endTime.toInstant(ZoneOffset.UTC)
                        calcPercentage(minInstant, maxInstant, start, end)
                    }

                    else -> {
                        draw = false
                    }
                }
            }

            value is TraceCycleNode -> {
                draw = true
                val cycle = value.userObject as TraceCycle
                val chain = cycle.chain
                val minInstant = chain.minInstant!!
                val maxInstant = chain.maxInstant!!
                calcPercentage(minInstant, maxInstant, cycle.startIntant, cycle.endInstant)
            }
        }
    }

    private fun calcPercentage(min: Instant, max: Instant, start: Instant, end: Instant) {
        calcPercentage(min.toEpochMilli(), max.toEpochMilli(), start.toEpochMilli(), end.toEpochMilli())
    }

    /**
     * For example, min 1000, max 3000, start 1500 and end 2000 give a start of 0.25 and a length
     * of 0.25 of the span.
     */
    private fun calcPercentage(min: Long, max: Long, start: Long, end: Long) {
        myStartPercentage = (start - min) * 1.0 / (max - min)
        myLengthPercentage = (end - start) * 1.0 / (max - min)
    }

    override fun paintComponent(g: Graphics) {

        if (draw) {
            g.color = mySparkLineColor
            // Continuing the example in a 200-pixel cell, the bar starts at x 50 and is 50 wide.
            val startPos = (width * myStartPercentage).toInt()
            val topOffset = TABLE_COLUMN_CELL_SPARKLINE_TOP_BOTTOM_PADDING
            val compensateWidth = getCompensateWidth(myLengthPercentage)
            // The bar fills the cell height less one scaled padding at the top and one at the
            // bottom.
            val compensateHeight = height - 2 * TABLE_COLUMN_CELL_SPARKLINE_TOP_BOTTOM_PADDING
            g.fillRect(startPos, topOffset, compensateWidth, compensateHeight)
        }
        // Called after the bar so the inherited text painting lands on top of it.
        super.paintComponent(g)
    }

    private fun getCompensateWidth(percentage: Double): Int {
        val width = (percentage * width).toInt()
        // A span too short to reach one pixel is still drawn 2 pixels wide so it stays visible.
        return if (width == 0) {
            2
        } else {
            width
        }
    }

    companion object {
        val TABLE_COLUMN_CELL_SPARKLINE_TOP_BOTTOM_PADDING = JBUIScale.scale(1)
    }
}
