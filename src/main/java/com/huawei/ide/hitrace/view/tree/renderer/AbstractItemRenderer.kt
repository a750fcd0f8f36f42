/*
 * Base tree cell renderer that gives every row a padded border and a 14-point scaled font before
 * handing the cell to a subclass. customizeCellRenderer records whether the row is first, picks
 * the border, sets the font and then calls doCustomizeCellRenderer, so subclasses only add
 * content. Background painting is turned off, and shouldDrawBackground follows a flag that
 * subclasses can switch.
 */
package com.huawei.ide.hitrace.view.tree.renderer

import com.huawei.ide.hitrace.ui.TraceTreeUtils
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBEmptyBorder
import java.awt.Graphics2D
import javax.swing.JTree

val GeneralBorder = JBEmptyBorder(6, 2, 6, 2)
/**
 * Same padding as GeneralBorder plus the row margin below, used only for row 0.
 */
val FirstRowBorder = JBEmptyBorder(6, 2, 6 + TraceTreeUtils.ROW_MARGIN, 2)
/**
 * Title rows get the row margin both above and below.
 */
val GeneralTitleBorder = JBEmptyBorder(6 + TraceTreeUtils.ROW_MARGIN, 2, 6 + TraceTreeUtils.ROW_MARGIN, 2)

abstract class AbstractItemRenderer : ColoredTreeCellRenderer() {
    private var isFirstRow = false
    // The first-row check wins over the title check, so a title at row 0 gets FirstRowBorder.
    private fun initBorder(isTitleRow: Boolean) {
        when {
            isFirstRow -> {
                border = FirstRowBorder
            }

            isTitleRow -> {
                border = GeneralTitleBorder
            }

            else -> {
                border = GeneralBorder
            }
        }
    }

    protected var myShouldDrawBackground = true

    protected override fun shouldDrawBackground(): Boolean {
        return myShouldDrawBackground
    }

    override fun customizeCellRenderer(
        tree: JTree,
        value: Any,
        selected: Boolean,
        expanded: Boolean,
        leaf: Boolean,
        row: Int,
        hasFocus: Boolean
    ) {
        // Must be set before initBorder, which reads it.
        isFirstRow = row == 0
        initBorder(TraceTreeUtils.isTitleRow(value))

        // Applied on every call; deriveFont returns a new font rather than changing the current
        // one.
        font = font.deriveFont(JBUIScale.scale(14f))
        doCustomizeCellRenderer(tree, value, selected, expanded, leaf, row, hasFocus)
    }

    abstract fun doCustomizeCellRenderer(
        tree: JTree,
        value: Any,
        selected: Boolean,
        expanded: Boolean,
        leaf: Boolean,
        row: Int,
        hasFocus: Boolean
    )

    protected override fun paintBackground(
        g: Graphics2D,
        x: Int,
        width: Int,
        height: Int
    ) {
        // The cell background is intentionally left unpainted.
    }
}
