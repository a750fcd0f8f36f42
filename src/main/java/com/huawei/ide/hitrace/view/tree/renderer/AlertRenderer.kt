/*
 * Fills an alert column: a cycle node whose cycle reports exceptions shows a link-styled "detail"
 * text with the fatal-error icon placed to its right, and every other node renders empty.
 */
package com.huawei.ide.hitrace.view.tree.renderer

import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.entity.getExceptions
import com.huawei.ide.hitrace.view.tree.TraceCycleNode
import com.intellij.icons.AllIcons
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.SimpleTextAttributes
import javax.swing.Icon
import javax.swing.JTree
import javax.swing.SwingConstants

val ALERT_ICON: Icon = AllIcons.Ide.FatalError

class AlertRenderer : ColoredTreeCellRenderer() {
    init {
        // Together with isIconOnTheRight this puts the icon after the text.
        textAlign = SwingConstants.RIGHT
        isIconOnTheRight = true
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
        // Chain nodes and any other node types leave the cell blank.
        if (value !is TraceCycleNode) {
            return
        }
        // The node's user object must be a TraceCycle, or the cast throws ClassCastException.
        val cycle = value.userObject as TraceCycle
        if (shouldPaintAlert(cycle)) {
            icon = ALERT_ICON
            append("detail", SimpleTextAttributes.LINK_ATTRIBUTES)
        }
    }

    /**
     * True when getExceptions returns at least one entry.
     */
    private fun shouldPaintAlert(cycle: TraceCycle): Boolean {
        val exceptions = cycle.getExceptions()
        return exceptions.isNotEmpty()
    }
}
