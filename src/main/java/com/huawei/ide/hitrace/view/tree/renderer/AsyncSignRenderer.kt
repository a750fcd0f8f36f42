/*
 * Shows a cycle's isAsync flag as the text "true" or "false"; nodes other than TraceCycleNode get
 * no text.
 */
package com.huawei.ide.hitrace.view.tree.renderer

import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.view.tree.TraceCycleNode
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JTree

class AsyncSignRenderer : ColoredTreeCellRenderer() {
    override fun customizeCellRenderer(
        tree: JTree,
        value: Any?,
        selected: Boolean,
        expanded: Boolean,
        leaf: Boolean,
        row: Int,
        hasFocus: Boolean
    ) {
        if (value is TraceCycleNode) {
            // The cast throws if the node holds something other than a TraceCycle.
            val data = value.userObject as TraceCycle
            val isAsync = data.isAsync
            append(isAsync.toString(), SimpleTextAttributes.REGULAR_ATTRIBUTES)
        }
    }
}
