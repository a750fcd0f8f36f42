/*
 * Marks trace chains with the fatal exceptions that struck them. Exceptions are grouped by trace
 * id once, at construction. pipe then walks every cycle of each chain and attaches to it the
 * distinct exceptions that its items match. After the walk, the matching cycles are recorded as
 * that chain's fault cycles. Chains are changed in place and then handed to the interface's
 * default pipe.
 */
package com.huawei.ide.hitrace.run

import com.android.ddmlib.IDevice
import com.huawei.ide.hitrace.entity.FatalException
import com.huawei.ide.hitrace.entity.TraceChain
import com.huawei.ide.hitrace.entity.TraceChainTraverse
import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.entity.TraceItem
import com.huawei.ide.hitrace.entity.addExceptions
import com.huawei.ide.hitrace.entity.addFaultCycles

/**
 * 加工管道，校验并附注是否是故障事件
 */

class FatalExceptionMatcher(
    list: List<FatalException>
) : TraceChainsPipe {
    private val exceptionDict: Map<String, List<FatalException>>

    init {
        exceptionDict = list.groupBy { it.traceId }
    }

    /**
     * Takes per-device exception lists, drops the device keys and merges all lists into one.
     */
    constructor(exceptionMap: Map<IDevice, List<FatalException>>) : this(exceptionMap.values.flatten())

    override fun pipe(chains: List<TraceChain>): List<TraceChain> {
        for (chain in chains) {
            doPipe(chain)
        }
        return super.pipe(chains)
    }

    private fun doPipe(chain: TraceChain) {
        val exceptionCycles = ArrayList<TraceCycle>()
        TraceChainTraverse(chain, object : TraceChainTraverse.Visitor {
            override fun visit(cycle: TraceCycle): Boolean {
                // Several items of one cycle can hit the same exception, so duplicates are
                // removed, and an empty result becomes null so the cycle is left untouched.
                val exceptions = cycle.items.mapNotNull { getMatchException(it) }
                    .distinct().takeIf { it.isNotEmpty() }
                if (exceptions != null) {
                    cycle.addExceptions(exceptions)
                    exceptionCycles.add(cycle)
                }
                return super.visit(cycle)
            }
        })
        chain.addFaultCycles(exceptionCycles)
    }

    private fun getMatchException(item: TraceItem): FatalException? {
        val exceptions = exceptionDict[item.traceId]
        return exceptions?.firstOrNull { exception ->
            isMatchException(item, exception)
        }
    }

    private fun isMatchException(item: TraceItem, exception: FatalException): Boolean {
        // Only SR and SS items can match, and both the span and the parent span must equal the
        // exception's ids.
        return (item.traceType == TraceItem.TraceType.SR || item.traceType == TraceItem.TraceType.SS) &&
                item.metaParentSpan == exception.metaParentSpanId &&
                item.metaSpan == exception.metaSpanId
    }
}
