/*
 * Shared user-data key and colors for the trace views.
 */
package com.huawei.ide.hitrace

import com.huawei.ide.faultlog.FaultLogEntry
import com.intellij.openapi.util.Key
import com.intellij.ui.JBColor
import java.awt.Color

/**
 * Constant class.
 *
 */
object HiTraceConstant {
    val FAULT_LOG_ENTRY_ARRAY_KEY = Key<Array<FaultLogEntry>>("ArrayOfFaultEntryLog")
    val SPARKLINE_COLOR = Color(0, 118, 255)
    /**
     * JBColor uses the first color under light themes and the second under dark ones.
     */
    val SPARKLINE_BACKGROUND = JBColor(Color(0xe5, 0xe5, 0xe5), Color(0x2d, 0x31, 0x38))
    val TOOlTIP_PANEL_BACKGROUND = JBColor(Color.WHITE, Color(0x46, 0x4c, 0x55))
}
