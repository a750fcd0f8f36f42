/*
 * Presents a chain as "<traceId>: <title>" in regular text, a run of spaces, then a greyed "start
 * at" followed by the start item's header timestamp, appended in that order to the given renderer.
 */
package com.huawei.ide.hitrace.view.tree.renderer

import com.huawei.ide.extensions.getTimestampString
import com.huawei.ide.hitrace.entity.TraceChain
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.SimpleTextAttributes

class TraceChainAdapter(val chain: TraceChain) : CellPresentation {
    override fun render(renderer: ColoredTreeCellRenderer) {
        renderer.append(chain.traceId + ": " + chain.title, SimpleTextAttributes.REGULAR_ATTRIBUTES)
        renderer.append("      ")
        renderer.append("start at ", SimpleTextAttributes.GRAYED_ATTRIBUTES)
        renderer.append(chain.startItem.header.getTimestampString(), SimpleTextAttributes.GRAYED_ATTRIBUTES)
    }
}
