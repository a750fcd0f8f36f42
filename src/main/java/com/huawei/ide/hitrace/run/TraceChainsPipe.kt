/*
 * One processing step over trace chains; by default it returns them unchanged.
 */
package com.huawei.ide.hitrace.run

import com.huawei.ide.hitrace.entity.TraceChain

/**
 * 加工管道，加工一组调用链
 */

interface TraceChainsPipe {
    fun pipe(chains: List<TraceChain>): List<TraceChain> {
        return chains
    }
}
