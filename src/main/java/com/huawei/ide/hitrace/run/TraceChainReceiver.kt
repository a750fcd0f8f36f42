package com.huawei.ide.hitrace.run

import com.huawei.ide.hitrace.entity.TraceChain

/**
 * 调用链生长监听器
 */

interface TraceChainReceiver {

    /**
     * 通知调用链生长
     */
    fun onTraceChainReceive(traceChain: TraceChain)
}
