/*
 * Adapts the JGraphX Swing graph component for the trace view. It uses a theme-aware background,
 * no border and no tooltips, and gives the graph control fixed scroll steps. Folding is handled by
 * two methods: getFoldingIcon picks a style-configured or default icon from the cell's collapsed
 * state, and getFoldingIconBounds places that icon. The base component consults both, so a cell
 * that gets no icon has no fold control.
 */
package com.huawei.ide.hitrace.view.graph

import com.intellij.ui.JBColor
import com.mxgraph.swing.mxGraphComponent
import com.mxgraph.swing.mxGraphComponent.mxGraphControl
import com.mxgraph.util.mxUtils
import com.mxgraph.view.mxCellState
import com.mxgraph.view.mxGraph
import java.awt.Color
import java.awt.Dimension
import java.awt.Rectangle
import javax.swing.BorderFactory
import javax.swing.ImageIcon
import javax.swing.Scrollable
import kotlin.math.max

/**
 * JBColor picks the first colour under a light theme and the second under a dark one.
 */
internal val CONTROL_BACKGROUND = JBColor(Color(0xf2f2f2), Color(0x333840))

class TraceGraphComponent(graph: mxGraph) : mxGraphComponent(graph) {

    init {
        // Replace the inherited folding icons with the tree icons
        expandedIcon = ImageIcon(TraceGraphComponent::class.java.getResource("/images/treeExpanded.png"))
        collapsedIcon = ImageIcon(TraceGraphComponent::class.java.getResource("/images/treeCollapsed.png"))
        border = BorderFactory.createEmptyBorder()
        // Passing false switches the component's tooltip handling off entirely.
        setToolTips(false)
        viewport.background = CONTROL_BACKGROUND
    }

    // The control implements Scrollable so the viewport scrolls 30 pixels per unit or block step.
    // Returning false from both tracks methods keeps the control at its own size, so scrollbars
    // appear instead of the graph being squeezed into the viewport.
    override fun createGraphControl(): mxGraphControl = object : mxGraphControl(), Scrollable {
        override fun getPreferredScrollableViewportSize() = Dimension(500, 500)
        override fun getScrollableUnitIncrement(visibleRect: Rectangle?, orientation: Int, direction: Int) = 30
        override fun getScrollableBlockIncrement(visibleRect: Rectangle?, orientation: Int, direction: Int) = 30
        override fun getScrollableTracksViewportWidth() = false
        override fun getScrollableTracksViewportHeight() = false
    }

    override fun getFoldingIconBounds(state: mxCellState, icon: ImageIcon): Rectangle? {
        val isEdge = graph.model.isEdge(state.cell)
        val scale = graph.view.scale
        val labelBounds = state.labelBounds
        val collapsed = this.graph.isCellCollapsed(state.cell)
        var x = 0
        var y = 0

        // The position style key depends on the current state, so collapsed and expanded icons can
        // sit in different places. When the style sets neither key, the icon goes inside the
        // label.
        val collapsedIconPosKey = if (collapsed)
            GraphConstants.STYLE_COLLAPSED_ICON_POSITION
        else
            GraphConstants.STYLE_EXPANDED_ICON_POSITION
        val iconPos = mxUtils.getString(state.style, collapsedIconPosKey, GraphConstants.FOLD_ICON_POSITION_INSIDE)

        if (iconPos == GraphConstants.FOLD_ICON_POSITION_INSIDE) {
            // Here iconWidth / 2 is integer division, which truncates before the value is added to
            // the double label x.
            x = Math.round(labelBounds.x + icon.iconWidth / 2).toInt()
            y = Math.round(labelBounds.y + labelBounds.height / 2 - icon.iconHeight / 2).toInt()
        } else {
            // Outside placement puts the icon 8 scaled pixels past the right edge of the cell,
            // centred vertically. For example, at scale 1 with x=100, width=50, y=20, height=40
            // and a 16x16 icon, it gives x=158 and y=32.
            x = Math.round(state.x + state.width + scale * 8).toInt()
            y = Math.round(state.y + state.height / 2 - icon.iconHeight / 2).toInt()
        }

        // The size scales with the view but never drops below 8 pixels on either side.
        val w = max(8.0, icon.iconWidth * scale).toInt()
        val h = max(8.0, icon.iconHeight * scale).toInt()
        // For edges, both computed positions are discarded and the icon is centred on the view's
        // point for the edge state.
        if (isEdge) {
            val scaleCenterPt = this.graph.view.getPoint(state)
            x = scaleCenterPt.x.toInt() - w / 2; y = scaleCenterPt.y.toInt() - h / 2
        }
        return Rectangle(x, y, w, h)
    }

    override fun getFoldingIcon(state: mxCellState?): ImageIcon? {
        if (state != null && this.isFoldingEnabled()) {
            if (!graph.model.isEdge(state.cell)) {
                val cell = state.cell
                val collapsed = this.graph.isCellCollapsed(cell)
                val style = state.style
                // The second argument is the state a toggle would produce, so the cell must be
                // foldable in that direction to show an icon. The icon from the style key wins,
                // and the component's own icon is passed as the default.
                if (this.graph.isCellFoldable(cell, !collapsed)) {
                    return if (collapsed) {
                        GraphUtils.getImageIcon(style, GraphConstants.STYLE_COLLAPSED_ICON, this.collapsedIcon)
                    } else {
                        GraphUtils.getImageIcon(style, GraphConstants.STYLE_EXPANDED_ICON, this.expandedIcon)
                    }
                }
            }
        }
        return null
    }
}
