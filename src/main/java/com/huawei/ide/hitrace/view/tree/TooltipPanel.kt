/*
 * Builds a tooltip body for one trace cycle, with one row for each timed phase between the CS, SR,
 * SS and CR events. Each row shows a name, a horizontal bar and the phase's duration in
 * milliseconds. refresh rebuilds every row: calc turns event instants into back-to-back ItemModel
 * intervals that share one total, and getItemPanel lays each one out around a BarPanel that paints
 * its slice of that total, so the bars step across like a small waterfall.
 */
package com.huawei.ide.hitrace.view.tree

import com.huawei.ide.hitrace.HiTraceConstant
import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.entity.TraceItem
import com.intellij.ui.components.JBLabel
import com.intellij.util.ui.JBInsets
import java.awt.Dimension
import java.awt.Graphics
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.JPanel
import javax.swing.SwingConstants
import kotlin.math.roundToInt

class TooltipPanel : JPanel() {
    init {
        this.border = BorderFactory.createEmptyBorder()
        this.background = HiTraceConstant.TOOlTIP_PANEL_BACKGROUND
        this.layout = BoxLayout(this, BoxLayout.Y_AXIS)
    }

    /**
     * Removes the old rows first, so repeated calls never pile up rows. Only the final row is
     * flagged, so that only its bar stretches to the right edge.
     */
    fun refresh(cycle: TraceCycle) {
        this.removeAll()
        val models = this.calc(cycle)
        models.forEachIndexed { index, model -> this.add(this.getItemPanel(model, index == models.size - 1)) }
        this.invalidate()
        this.repaint()
    }

    /**
     * Phases are placed end to end starting at 0, not at the events' own offsets. With CS at 0 ms,
     * SR at 30, SS at 50 and CR at 100, the rows are CS->SR 0..30, SR->SS 30..50 and SS->CR
     * 50..100, with a total of 100. A missing event drops every phase that touches it, and each
     * kept phase starts where the previous kept phase ended.
     */
    private fun calc(cycle: TraceCycle): List<ItemModel> {
        val items = cycle.items
        val cs = items.firstOrNull { it.traceType == TraceItem.TraceType.CS }
        val sr = items.firstOrNull { it.traceType == TraceItem.TraceType.SR }
        val ss = items.firstOrNull { it.traceType == TraceItem.TraceType.SS }
        val cr = items.firstOrNull { it.traceType == TraceItem.TraceType.CR }
        val modelList = ArrayList<ItemModel>()
        var start = 0L
        if (cs != null && sr != null) {
            val elapse = this.getElapse(cs, sr)
            modelList.add(ItemModel("CS->SR", start, start + elapse))
            start += elapse
        }
        if (sr != null && ss != null) {
            val elapse = this.getElapse(sr, ss)
            modelList.add(ItemModel("SR->SS", start, start + elapse))
            start += elapse
        }
        if (ss != null && cr != null) {
            val elapse = this.getElapse(ss, cr)
            modelList.add(ItemModel("SS->CR", start, start + elapse))
            start += elapse
        }
        // The total is only known once all phases are summed, so it is written back afterwards; an
        // empty list has nothing to update.
        modelList.forEach { it.total = start }
        return modelList
    }

    /**
     * Returns the difference of the two instants in whole milliseconds, because toEpochMilli drops
     * sub-millisecond precision.
     */
    private fun getElapse(startItem: TraceItem, endItem: TraceItem): Long {
        return endItem.instant.toEpochMilli() - startItem.instant.toEpochMilli()
    }

    /**
     * Builds one GridBag row: the fixed-width name label goes in column 0, the bar in column 1 and
     * the duration label in column 2.
     */
    private fun getItemPanel(model: ItemModel, isLast: Boolean): JPanel {
        val panel = JPanel(GridBagLayout())
        panel.background = HiTraceConstant.TOOlTIP_PANEL_BACKGROUND
        val constraints = GridBagConstraints()
        constraints.insets = JBInsets(3, 1, 3, 1)
        constraints.gridx = 0
        constraints.gridy = 0
        constraints.gridwidth = 1
        val label = JBLabel(model.label, SwingConstants.LEFT)
        label.preferredSize = Dimension(50, 20)
        panel.add(label, constraints)
        constraints.gridx = 1
        constraints.gridy = 0
        constraints.anchor = GridBagConstraints.BASELINE_LEADING
        panel.add(BarPanel(model.start, model.end, model.total, isLast), constraints)
        constraints.gridx = 2
        constraints.gridy = 0
        constraints.anchor = GridBagConstraints.CENTER
        val label1 = JBLabel("${model.elapse}ms", SwingConstants.RIGHT)
        label1.minimumSize = Dimension(60, 20)
        label1.preferredSize = Dimension(50, 20)
        label1.maximumSize = Dimension(80, 20)
        panel.add(label1, constraints)
        return panel
    }

    private class ItemModel(val label: String, val start: Long, val end: Long) {
        val elapse = this.end - this.start
        /**
         * Holds -1 until calc sets it to the summed duration of all rows.
         */
        var total = -1L
    }

    private class BarPanel(val start: Long, val end: Long, val total: Long, val isLast: Boolean) : JPanel() {
        val startPercentage: Double
        var lengthPercentage: Double
        init {
            this.preferredSize = Dimension(100, 8)
            // A zero total (every phase 0 ms) would divide by zero, so in that case the bar covers
            // the full width.
            if (total == 0L) {
                this.startPercentage = 0.0
                this.lengthPercentage = 1.0
            } else {
                this.startPercentage = start * 1.0 / total
                this.lengthPercentage = (end - start) * 1.0 / total
            }
        }

        override fun paintComponent(g: Graphics) {
            g.color = HiTraceConstant.SPARKLINE_BACKGROUND
            g.fillRect(0, 0, width, height)
            g.color = HiTraceConstant.SPARKLINE_COLOR
            val availableWidth = this.width - 2
            val availableHeight = this.height - 2
            // One pixel is kept as a border on each side. A width of 100 leaves 98 usable pixels,
            // so a start of 0.3 and a length of 0.2 draw from x 30 for 20 pixels (19.6 rounded).
            val startX = (this.startPercentage * availableWidth).toInt() + 1
            var length = (this.lengthPercentage * availableWidth).roundToInt()
            // Keeps very short phases visible as at least a one-pixel sliver.
            if (length <= 0) {
                length = 1
            }
            // the last bar stretches to the right edge
            if (this.isLast) {
                length = availableWidth - startX + 1
            }
            g.fillRect(startX, 1, length, availableHeight)
        }
    }
}
