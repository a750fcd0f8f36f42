package com.huawei.ide.hitrace.view.graph

import com.intellij.ui.JBColor
import com.mxgraph.util.mxConstants
import java.awt.Color

/**
 * A colour as the graph's styles take it, "#rrggbb"; a JBColor gives its colour of the current theme.
 */
internal fun MutableMap<String, Any?>.putColor(key: String, color: Color) {
    this[key] = String.format("#%06x", color.rgb and 0xffffff)
}

/**
 * Cells of the style can't be moved, resized or edited.
 */
internal fun MutableMap<String, Any?>.setUnMutable() {
    this[mxConstants.STYLE_MOVABLE] = 0
    this[mxConstants.STYLE_RESIZABLE] = 0
    this[mxConstants.STYLE_EDITABLE] = 0
}

/**
 * The look that call cycles share: a rounded box with a thin border, its text at the top left.
 */
internal fun MutableMap<String, Any?>.setCommonCycleStyle() {
    this[mxConstants.STYLE_ROUNDED] = true
    this[mxConstants.STYLE_FONTSIZE] = 12
    this[mxConstants.STYLE_STROKEWIDTH] = 1.0
    putColor(mxConstants.STYLE_FILLCOLOR, JBColor(Color(0xFAFAFA), Color(0x3C3F41)))
    putColor(mxConstants.STYLE_STROKECOLOR, JBColor(Color(0xC8C8C8), Color(0x5E6060)))
    putColor(mxConstants.STYLE_FONTCOLOR, JBColor(Color(0x212121), Color(0xE5E5E5)))
    this[mxConstants.STYLE_ALIGN] = mxConstants.ALIGN_LEFT
    this[mxConstants.STYLE_VERTICAL_ALIGN] = mxConstants.ALIGN_TOP
}
