package com.huawei.ide.hitrace.view.tree.renderer

import com.huawei.ide.hitrace.ui.TraceTreeUtils
import com.intellij.util.ui.JBEmptyBorder

val GeneralBorder = JBEmptyBorder(6, 2, 6, 2)
val FirstRowBorder = JBEmptyBorder(6, 2, 6 + TraceTreeUtils.ROW_MARGIN, 2)
/**
 * Title rows get ROW_MARGIN extra above and below; the first row gets it only below.
 */
val GeneralTitleBorder = JBEmptyBorder(6 + TraceTreeUtils.ROW_MARGIN, 2, 6 + TraceTreeUtils.ROW_MARGIN, 2)
