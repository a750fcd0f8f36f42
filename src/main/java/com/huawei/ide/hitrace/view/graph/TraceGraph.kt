/*
 * Extends mxGraph with HTML labels, global selection colors, a custom view, and helpers for
 * redrawing and for sizing group cells. A redraw is framed by startDrawer, which opens a model
 * update and empties the graph, and endDraw, which closes it. Because model updates nest, the
 * changes made in between take effect together. updateGroupBounds fits parent cells around their
 * children using the overridden getBoundingBoxFromGeometry.
 */
package com.huawei.ide.hitrace.view.graph

import com.mxgraph.model.mxGeometry
import com.mxgraph.swing.util.mxSwingConstants
import com.mxgraph.util.mxEventSource.mxIEventListener
import com.mxgraph.util.mxRectangle
import com.mxgraph.view.mxGraph
import com.mxgraph.view.mxGraphView
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Insets

internal class TraceGraph : mxGraph() {
    init {
        // 支持html显示
        htmlLabels = true
        // These are static fields of mxSwingConstants, so each new TraceGraph sets the selection
        // look for every graph component in the process.
        initStaticVariable()
    }

    private fun initStaticVariable() {
        mxSwingConstants.EDGE_SELECTION_COLOR = Color(0x0076FF)
        mxSwingConstants.EDGE_SELECTION_STROKE = BasicStroke(1f)
        mxSwingConstants.VERTEX_SELECTION_COLOR = Color(0x0076FF)
        mxSwingConstants.VERTEX_SELECTION_STROKE = BasicStroke(1f)
    }

    /**
     * addListener to graph
     * @param eventName Name
     * @param listener
     */
    fun addListenerToGraph(eventName: String, listener: mxIEventListener) {
        this.addListener(eventName, listener)
    }

    /**
     * start model update and clear the graph, at this time no changes will take effect,
     */
    fun startDrawer() {
        model.beginUpdate()
        // clear opens and closes its own update nested inside this one, so the removal is not
        // applied until endDraw closes the outer update.
        clear()
    }

    /**
     * end model update, cells changes which made between begin and end will take effect.
     */
    fun endDraw() {
        model.endUpdate()
    }

    /**
     * 根据子图形重新计算组合图形的边界
     *
     * @param inputCells 需要更新的父图形，为空时使用当前选中的图形
     * @return 更新的父图形数组
     */
    fun updateGroupBounds(inputCells: Array<Any>?, inset: Insets, moveParent: Boolean): Array<Any> {
        // A null argument falls back to the current selection. The same array is returned,
        // including any cells skipped below.
        val cellsN = inputCells ?: selectionCells
        model.beginUpdate()
        try {
            for (i in cellsN.indices) {
                // Parents without geometry, without children, or whose children give an empty box
                // are left unchanged.
                val cellGeo = getCellGeometry(cellsN[i]) ?: continue
                val children = getChildCells(cellsN[i])
                if (children == null || children.isEmpty()) continue

                val childBounds = getBoundingBoxFromGeometry(children)
                if (childBounds.width <= 0 || childBounds.height <= 0) continue

                val size: mxRectangle =
                    if (isSwimlane(cellsN[i])) getStartSize(cellsN[i]) else mxRectangle()

                // The geometry is cloned and then set through the model, so the change is recorded
                // as a model update instead of altering the cell's geometry in place.
                val geo = cellGeo.clone() as mxGeometry

                // Moves parent and corrects coordinates of children
                if (moveParent) {
                    geo.x = geo.x + childBounds.x - size.width - inset.left.toDouble()
                    geo.y = geo.y + childBounds.y - size.height - inset.top.toDouble()
                }
                // Example: a child box at (10,5) sized 100x50, with a non-swimlane parent and
                // insets of 8 on each side, gives a 116x66 parent. With moveParent the parent
                // shifts by (2,-3), and the children move by (-2,3) so they start at (8,8).
                geo.width = childBounds.width + size.width + inset.left + inset.right
                geo.height = childBounds.height + size.height + inset.top + inset.bottom

                model.setGeometry(cellsN[i], geo)
                moveCells(children, -childBounds.x + size.width + inset.left, -childBounds.y + size.height + inset.top)
            }
        } finally {
            model.endUpdate()
        }
        return cellsN
    }

    override fun createGraphView(): mxGraphView {
        return TraceGraphView(this)
    }

    /**
     * Removes all cells from the graph
     */
    fun clear() {
        model.beginUpdate()
        selectAll()
        removeCells()
        clearSelection()
        model.endUpdate()
    }

    /**
     * Return the bounding box as a rectangle for cells with geometry
     */
    override fun getBoundingBoxFromGeometry(cells: Array<Any>?): mxRectangle {
        var result: mxRectangle? = null
        if (cells != null) {
            for (i in cells.indices) {
                if (model.isVertex(cells[i])) {
                    val geo = getCellGeometry(cells[i])

                    // Computes unscaled, untranslated bounds
                    val tmp = geo.clone() as mxGeometry
                    if (isSwimlane(cells[i]) && cells.size > 1 && i != 1) {
                        val size = getStartSize(cells[i])
                        tmp.x = geo.x + size.width
                        tmp.y = geo.y + size.height
                    }
                    result = if (result == null) {
                        mxRectangle(geo)
                    } else {
                        result.add(tmp)
                        result
                    }
                }
            }
        }
        // With null cells or no vertices, the result is an empty rectangle, which
        // updateGroupBounds skips because its width is zero.
        return result ?: mxRectangle()
    }

}
