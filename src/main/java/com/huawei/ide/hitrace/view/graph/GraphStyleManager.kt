/*
 * Registers four named cell styles on the given mxGraph stylesheet: a device style, two cycle
 * variants and a dashed edge style. Each style is built as a fresh map and stored under its key
 * with putCellStyle, so calling resetStyles again replaces any earlier entry of the same name.
 * Colors are JBColor pairs, with the first value for light IDE themes and the second for dark
 * ones. GraphUtils.getLabelPaintBounds reads the custom label insets back when it places labels.
 */
package com.huawei.ide.hitrace.view.graph

import com.intellij.ui.JBColor
import com.intellij.util.ui.JBUI
import com.mxgraph.util.mxConstants
import com.mxgraph.view.mxStylesheet
import java.awt.Color

internal class GraphStyleManager(val stylesheet: mxStylesheet) {
    fun resetStyles() {
        val deviceStyle = mutableMapOf<String, Any?>()
        deviceStyle[mxConstants.STYLE_FONTFAMILY] = "MS Reference Sans Serif"
        deviceStyle.putColor(mxConstants.STYLE_FILLCOLOR, JBColor(Color.WHITE, Color(0x2D3138)))
        deviceStyle[mxConstants.STYLE_FONTSIZE] = 14
        deviceStyle.putColor(mxConstants.STYLE_FONTCOLOR, JBColor(Color(0x212121), Color(0xE5E5E5)))
        deviceStyle[mxConstants.STYLE_STROKEWIDTH] = 0.0
        // Top 24 and left 30 shift the label of a device cell, but getLabelPaintBounds applies
        // these insets only while the cell is foldable and expanded.
        deviceStyle[GraphConstants.STYLE_LABEL_INSETS] = JBUI.insets(24, 30, 0, 0)
        deviceStyle[GraphConstants.STYLE_FOLDICON_INSETS] = JBUI.insets(9, 0, 0, 0)
        deviceStyle[mxConstants.STYLE_ALIGN] = mxConstants.ALIGN_LEFT
        deviceStyle[mxConstants.STYLE_VERTICAL_ALIGN] = mxConstants.ALIGN_TOP
        deviceStyle.setUnMutable()
        stylesheet.putCellStyle("DEVICE_STYLE", deviceStyle)

        CYCLE_STYLE@ run {
            val cycleStyle = mutableMapOf<String, Any?>()
            cycleStyle.setCommonCycleStyle()
            cycleStyle.setUnMutable()
            cycleStyle[mxConstants.STYLE_SPACING_TOP] = 12
            cycleStyle[mxConstants.STYLE_SPACING_BOTTOM] = 10
            cycleStyle[mxConstants.STYLE_SPACING_LEFT] = 2
            cycleStyle[mxConstants.STYLE_SPACING_RIGHT] = 2
            stylesheet.putCellStyle("CYCLE_STYLE", cycleStyle)
        }

        // Unlike CYCLE_STYLE, this style uses the swimlane shape. Label bounds for these cells are
        // therefore computed from the start-size band, and TraceGraph adds their start size when
        // it fits group bounds.
        PARENT_CYCLE_STYLE@ run {
            val parentCycleStyle = mutableMapOf<String, Any?>()
            parentCycleStyle.setCommonCycleStyle()
            parentCycleStyle.setUnMutable()
            parentCycleStyle[mxConstants.STYLE_SPACING_TOP] = 8
            parentCycleStyle[mxConstants.STYLE_SPACING_BOTTOM] = 0
            parentCycleStyle[mxConstants.STYLE_SPACING_LEFT] = 2
            parentCycleStyle[mxConstants.STYLE_SPACING_RIGHT] = 2
            parentCycleStyle[mxConstants.STYLE_SHAPE] = mxConstants.SHAPE_SWIMLANE
            stylesheet.putCellStyle("PARENT_CYCLE_STYLE", parentCycleStyle)
        }

        EDGE_STYLE@ run {
            val edgeStyle = mutableMapOf<String, Any?>()

            edgeStyle[mxConstants.STYLE_EDGE] = mxConstants.EDGESTYLE_SIDETOSIDE
            edgeStyle.putColor(mxConstants.STYLE_STROKECOLOR, JBColor(Color(0x999999), Color(0xACACAC)))
            edgeStyle[mxConstants.STYLE_DASHED] = true

            edgeStyle[mxConstants.STYLE_DASH_PATTERN] = 2.0

            edgeStyle[mxConstants.STYLE_STROKEWIDTH] = 1.0
            edgeStyle.setUnMutable()
            stylesheet.putCellStyle("EDGE_STYLE", edgeStyle)
        }
    }
}
