/*
 * Shared string keys: entry names for mxGraph layout data, a collapse key, and style names for
 * device, cycle and edge cells.
 */
package com.huawei.ide.hitrace.view.graph

object TraceGraphConstants {

    /** mxGraph 布局等方法传递数据的 key */
    const val CELLS_KEY = "cells"
    const val RECURSE_KEY = "recurse"

    const val COLLAPSE = "collapse"
    const val DEVICE_STYLE = "DEVICE_STYLE"
    const val CYCLE_STYLE = "CYCLE_STYLE"
    const val EDGE_STYLE = "EDGE_STYLE"
    const val GROUP_CYCLE_STYLE = "PARENT_CYCLE_STYLE"
}
