/*
 * Renders a right-aligned duration column. Chain nodes only get a warning icon, and only when the
 * chain has fault cycles. Cycle nodes get the icon when the cycle has exceptions, plus the cycle's
 * length as "N(ms)", in orange when warned and neutral otherwise. paintComponent does its own
 * layout: it shifts by the spare width, paints the icon, then the text, and logs any
 * RuntimeException instead of letting it leave the paint call.
 */
package com.huawei.ide.hitrace.view.tree.renderer

import com.huawei.ide.hitrace.entity.TraceChain
import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.entity.getExceptions
import com.huawei.ide.hitrace.entity.hasFaultCycles
import com.huawei.ide.hitrace.view.tree.TraceChainNode
import com.huawei.ide.hitrace.view.tree.TraceCycleNode
import com.intellij.openapi.diagnostic.Logger
import com.intellij.ui.IconManager
import com.intellij.ui.JBColor
import com.intellij.ui.SimpleTextAttributes
import java.awt.Color
import java.awt.Graphics
import java.awt.Graphics2D
import javax.swing.Icon
import javax.swing.JTree

val WARN_ICON: Icon = IconManager.getInstance().getIcon("/icons/warn.png", DurationMillSecRenderer::class.java)
/**
 * Orange plain text for durations of cycles that carry a warning.
 */
val WARN_TEXT_ATTRIBUTES = SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, Color(0xff9201))
/**
 * Dark text in the light theme, light text in the dark theme.
 */
val NORMAL_TEXT_ATTRIBUTES =
    SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, JBColor(Color(0x212121), Color(0xe5e5e5)))
val LOG = Logger.getInstance(DurationMillSecRenderer::class.java)

class DurationMillSecRenderer : AbstractItemRenderer() {
    override fun doCustomizeCellRenderer(
        tree: JTree,
        value: Any,
        selected: Boolean,
        expanded: Boolean,
        leaf: Boolean,
        row: Int,
        hasFocus: Boolean
    ) {
        // Clears the inherited selection flag for this cell, so painting treats it as unselected.
        mySelected = false
        if (value is TraceChainNode) {
            val chain = value.userObject as TraceChain
            addIcon(chain)
            return
        }
        if (value is TraceCycleNode) {
            val cycle = value.userObject as TraceCycle
            addIcon(cycle)
            renderCycle(cycle)
            return
        }
    }

    override fun paintComponent(g: Graphics) {
        try {
            val g2d = g as Graphics2D
            var offset = 0
            // The shift is the component width beyond its preferred width; for example, 300 wide
            // with a preferred width of 120 gives 180, which pushes icon and text to the right
            // edge.
            offset += computeTextAlignShift()
            if (icon != null) {
                doPaintIcon(g2d, icon, offset)
                // The advance uses WARN_ICON's width, the only icon this class sets, plus the
                // inherited icon-text gap.
                offset += WARN_ICON.iconWidth + myIconTextGap
            }
            // The flag tells the text painter whether there is no icon.
            doPaintText(g2d, offset, icon == null)
        } catch (e: RuntimeException) {
            LOG.error(e)
        }
    }

    private fun computeTextAlignShift(): Int {
        val componentWidth = size.width
        val excessiveWidth = componentWidth - computePreferredSize(false).width
        // A component no wider than its preferred width gets no shift.
        if (excessiveWidth <= 0) {
            return 0
        }
        return excessiveWidth
    }

    private fun addIcon(chain: TraceChain) {
        if (chain.hasFaultCycles()) {
            icon = WARN_ICON
        }
    }

    private fun addIcon(cycle: TraceCycle) {
        val exceptions = cycle.getExceptions()
        if (exceptions.isNotEmpty()) {
            icon = WARN_ICON
        }
    }

    private fun appendDuration(duration: Long, warn: Boolean) {
        if (warn) {
            append("${duration}(ms)", WARN_TEXT_ATTRIBUTES)
        } else {
            append("${duration}(ms)", NORMAL_TEXT_ATTRIBUTES)
        }
    }

    private fun renderCycle(cycle: TraceCycle, shouldExamChain: Boolean = false) {
        // For example, a start of 1000 and an end of 1250 epoch milliseconds give 250, shown as
        // "250(ms)".
        val duration = cycle.endInstant.toEpochMilli() - cycle.startIntant.toEpochMilli()
        // With the flag set, the warning colour follows the whole chain's fault cycles instead of
        // this cycle's exceptions.
        if (shouldExamChain) {
            appendDuration(duration, cycle.chain.hasFaultCycles())
        } else {
            val exceptions = cycle.getExceptions()
            appendDuration(duration, exceptions.isNotEmpty())
        }
    }
}
