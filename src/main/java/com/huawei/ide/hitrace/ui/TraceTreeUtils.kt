package com.huawei.ide.hitrace.ui

import com.huawei.ide.hitrace.view.tree.TraceChainNode

object TraceTreeUtils {
    /**
     * Extra space above and below the title row of a chain.
     */
    const val ROW_MARGIN = 4

    /**
     * A chain's row is its title row.
     */
    fun isTitleRow(value: Any?): Boolean = value is TraceChainNode
}
