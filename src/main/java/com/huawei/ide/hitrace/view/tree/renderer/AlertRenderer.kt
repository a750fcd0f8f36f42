package com.huawei.ide.hitrace.view.tree.renderer

import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.entity.getExceptions
import com.huawei.ide.hitrace.view.tree.TraceCycleNode
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JTree

class AlertRenderer : ColoredTreeCellRenderer() {
    init {
        // 4 equals SwingConstants.RIGHT; together with isIconOnTheRight this puts the icon after
        // the text.
        textAlign = 4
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
        // Chain nodes and any other values render as an empty cell.
        if (value !is TraceCycleNode) {
            return
        }
        val cycle = value.userObject as TraceCycle
        // The icon and link appear only when the cycle has at least one exception.
        if (shouldPaintAlert(cycle)) {
            icon = ALERT_ICON
            append("detail", SimpleTextAttributes.LINK_ATTRIBUTES)
        }
    }

    private fun shouldPaintAlert(cycle: TraceCycle): Boolean {
        val exceptions = cycle.getExceptions()
        return exceptions.isNotEmpty()
    }
}
