/*
 * Builds one client/server call cycle from trace items. It keeps the span ids and instant of the
 * client send, an end instant, all the items, the chain, and whether the reply came before the
 * server send. The factory counts only CS, CR, SS and SR items. Four such items give a full cycle,
 * two or three give a partial one, and fewer throw. Construction then stores the first client-side
 * and first server-side item, which the device check compares.
 */
package com.huawei.ide.hitrace.entity

import com.intellij.openapi.util.UserDataHolderBase
import java.time.Instant

class TraceCycle(
    val parentSpan :String,
    val clientSpan :String,
    val serverSpan :String,
    val startIntant :Instant,
    val endInstant :Instant,
    val items :Array<TraceItem>,
    val chain : TraceChain,
    val isAsync: Boolean = false
) : UserDataHolderBase(){

    /**
     * Mutable and starts empty; it is never filled here.
     */
    val children :MutableList<TraceCycle> = ArrayList()
    /**
     * Assigned in init to the first CS or CR item, whichever comes first in items.
     */
    val clientItem : TraceItem
    val serverItem : TraceItem

    /**
     * Equality of the two chosen items' deviceInfo.key values decides the result.
     */
    public fun isHappenOnSameDevice():Boolean{
        if(clientItem.deviceInfo.key == serverItem.deviceInfo.key){
            return true
        }
        return false
    }

    companion object {
        @Throws(IllegalArgumentException::class)
        @JvmStatic
        public fun createTraceCycle(items: List<TraceItem>, chain: TraceChain): TraceCycle {
            val filteredItems = items.filter {
                it.traceType == TraceItem.TraceType.CS || it.traceType == TraceItem.TraceType.CR ||
                        it.traceType == TraceItem.TraceType.SS || it.traceType == TraceItem.TraceType.SR
            }
            return when {
                // Four endpoint items need not be one of each kind: with two CS and no CR,
                // requireNotNull throws IllegalArgumentException.
                filteredItems.size == 4 -> {
                    val clientSend = requireNotNull(items.firstOrNull { it.traceType == TraceItem.TraceType.CS })
                    val clientRes = requireNotNull(items.firstOrNull { it.traceType == TraceItem.TraceType.CR })
                    val serverSend = requireNotNull(items.firstOrNull { it.traceType == TraceItem.TraceType.SS })
                    val serverRec = requireNotNull(items.firstOrNull { it.traceType == TraceItem.TraceType.SR })
                    // Example: CR at 10 ms and SS at 15 ms marks the cycle async and ends it at
                    // SS; otherwise it ends at CR.
                    if (clientRes.instant.isBefore(serverSend.instant)) {
                        TraceCycle(
                            clientSend.metaParentSpan,
                            clientSend.tpParentSpan,
                            clientSend.tpSpan,
                            clientSend.instant,
                            serverSend.instant,
                            items.toTypedArray(),
                            chain,
                            isAsync = true)

                    } else {
                        TraceCycle(
                            clientSend.metaParentSpan,
                            clientSend.tpParentSpan,
                            clientSend.tpSpan,
                            clientSend.instant,
                            clientRes.instant,
                            items.toTypedArray(),
                            chain,
                            isAsync = false)
                    }
                }
                // Two or three endpoint items take the partial path; zero or one throw.
                filteredItems.size > 1 -> createUnCompleteCycle(items, chain)
                else -> throw IllegalArgumentException()
            }
        }

        private fun createUnCompleteCycle(items: List<TraceItem>, chain: TraceChain):TraceCycle{
            val clientSend = requireNotNull(items.firstOrNull { it.traceType == TraceItem.TraceType.CS })
            // The last SS or SR item sets the end instant; a missing CS or server item makes
            // requireNotNull throw.
            val lastServer = requireNotNull(items.lastOrNull { it.traceType == TraceItem.TraceType.SS || it.traceType == TraceItem.TraceType.SR })
            return TraceCycle(
                clientSend.metaParentSpan,
                clientSend.tpParentSpan,
                clientSend.tpSpan,
                clientSend.instant,
                lastServer.instant,
                items.toTypedArray(),
                chain,
                isAsync = false)
        }
    }

    /**
     * A direct constructor call with no client-side or no server-side item makes !! throw
     * NullPointerException.
     */
    init {
        clientItem = items.firstOrNull {
            it.traceType == TraceItem.TraceType.CS || it.traceType == TraceItem.TraceType.CR
        }!!
        serverItem = items.firstOrNull {
            it.traceType == TraceItem.TraceType.SR || it.traceType == TraceItem.TraceType.SS
        }!!
    }
}
