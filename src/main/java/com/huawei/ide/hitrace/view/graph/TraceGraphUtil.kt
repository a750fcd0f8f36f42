/*
 * Derives mxGraph cell ids for trace cycles and looks up cells and their parents by id. Each cycle
 * maps to a client vertex and a server vertex. Both ids are built from the client item's span and
 * parent span, so they can be rebuilt from the cycle alone. The lookups by id or cell use a safe
 * cast and return null when the model is not an mxGraphModel.
 */
package com.huawei.ide.hitrace.view.graph

import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.entity.TraceItem
import com.intellij.openapi.util.text.StringUtil
import com.mxgraph.model.mxGraphModel
import com.mxgraph.model.mxICell
import com.mxgraph.view.mxGraph

object TraceGraphUtil {

    private const val CLIENT_VERTEX_SIGN = "client"
    private const val SERVER_VERTEX_SIGN = "server"

    /**
     * The first CS or CR item wins. A cycle with no such item throws a NullPointerException.
     */
    fun findClientItem(cycle: TraceCycle): TraceItem =
        cycle.items.find { it.traceType == TraceItem.TraceType.CS || it.traceType == TraceItem.TraceType.CR }!!

    /**
     * The first SR or SS item wins, and a cycle with neither item throws.
     */
    fun findServerItem(cycle: TraceCycle): TraceItem =
        cycle.items.find { it.traceType == TraceItem.TraceType.SR || it.traceType == TraceItem.TraceType.SS }!!

    /**
     * With tpSpan "a1" and tpParentSpan "b2", this gives "client-a1-b2" or "server-a1-b2". Even
     * the server id comes from the client item.
     */
    fun getCycleId(cycle: TraceCycle, isClient: Boolean): String =
        if (isClient)
            "$CLIENT_VERTEX_SIGN-${getCycleSpanId(cycle)}"
        else
            "$SERVER_VERTEX_SIGN-${getCycleSpanId(cycle)}"


    private fun getCycleSpanId(cycle: TraceCycle): String {
        val clientItem = findClientItem(cycle)
        return "${clientItem.tpSpan}-${clientItem.tpParentSpan}"
    }

    /**
     * HTML non-breaking spaces. A count of 3 gives "&nbsp;&nbsp;&nbsp;".
     */
    fun getSpaces(count: Int): String = StringUtil.repeat("&nbsp;", count)

    /**
     * Unlike the other lookups, this method casts with as, which throws ClassCastException for any
     * other model type. Element 0 holds the client vertex's parent and element 1 the server
     * vertex's parent.
     */
    fun getParentVertex(graph: mxGraph, cycle: TraceCycle): Array<Any> {
        val model = graph.model as mxGraphModel
        val clientVertex = model.getCell(getCycleId(cycle, true))
        val serverVertex = model.getCell(getCycleId(cycle, false))
        return arrayOf(model.getParent(clientVertex), model.getParent(serverVertex));
    }

    fun getParentVertexById(graph: mxGraph, id: String): Any? {
        val cell = getCellById(graph, id)
        return if (cell != null) {
            graph.model.let{it as? mxGraphModel}?.getParent(cell)
        } else {
            null
        }
    }

    fun getParentVertex(graph: mxGraph, cell: Any): Any? {
        return graph.model.let{it as? mxGraphModel}?.getParent(cell)
    }

    fun getCellById(graph: mxGraph, id: String): Any? {
        return graph.model.let{it as? mxGraphModel}?.getCell(id)
    }

    /**
     * Returns null for any object that is not an mxICell.
     */
    fun getCellId(cell: Any): String? {
        return cell.let{it as? mxICell}?.id
    }
}
