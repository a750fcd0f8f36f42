/*
 * Overrides label-bound calculation for the trace graph. It delegates to
 * GraphUtils.getLabelPaintBounds and passes it the cell's HTML, edge, foldable and collapsed
 * flags. The overflow style can replace the computed bounds: "fill" uses the whole cell, and
 * "width" spans the cell's horizontal extent.
 */
package com.huawei.ide.hitrace.view.graph

import com.mxgraph.swing.mxGraphComponent
import com.mxgraph.util.mxConstants
import com.mxgraph.util.mxRectangle
import com.mxgraph.util.mxUtils
import com.mxgraph.view.mxCellState
import com.mxgraph.view.mxGraph
import com.mxgraph.view.mxGraphView

class TraceGraphView(graph: mxGraph) : mxGraphView(graph) {

    private var myGraphComponent: mxGraphComponent? = null

    override fun updateLabelBounds(state: mxCellState) {
        val cell = state.cell
        val style = state.style
        val overflow = mxUtils.getString(style, mxConstants.STYLE_OVERFLOW, "")
        // With "fill" the label bounds are a copy of the cell state, and no measurement happens. A
        // null label skips the whole update, leaving the earlier bounds in place.
        if (overflow == "fill") {
            state.labelBounds = mxRectangle(state)
        } else if (state.label != null) {
            var vertexBounds: mxRectangle? = state
            // An edge's own state is not a useful box to lay a label out in. Instead it gets a
            // zero-height rectangle as wide as its geometry, scaled. Edges with no positive width
            // get null instead.
            if ( graph.model.isEdge(cell)) {
                val geo = this.graph.getCellGeometry(cell)
                if (geo != null && geo.width > 0) {
                    vertexBounds = mxRectangle(0.0, 0.0, geo.width * this.scale, 0.0)
                } else {
                    vertexBounds = null
                }
            }
            state.labelBounds = GraphUtils.getLabelPaintBounds(
                state.label,
                style,
                this.graph.isHtmlLabel(cell),
                state.absoluteOffset,
                vertexBounds,
                this.scale,
                graph.model.isEdge(cell),
                this.graph.isCellFoldable(cell,true),
                this.graph.isCellCollapsed(cell)
            )
            // With "width", the label keeps its computed y and height but is stretched to the
            // cell's x and width.
            if (overflow == "width") {
                state.labelBounds.x = state.x
                state.labelBounds.width = state.width
            }
        }
    }
}
