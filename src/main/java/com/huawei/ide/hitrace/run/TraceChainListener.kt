/*
 * Message-bus listener through which trace chain production is started and later stopped, with the
 * chains returned through Callback.
 */
package com.huawei.ide.hitrace.run

import com.huawei.ide.hitrace.entity.TraceChain
import com.intellij.util.messages.Topic

/**
 * 请求调用链返回
 */

interface TraceChainListener {

    /**
     * @param callback 返回调用链的回调
     */
    fun stopProduce(callback: Callback)

    /**
     * 通知开始生产调用链。
     */
    fun startProduce()

    /**
     * Topic used to publish to these listeners.
     */
    companion object {
        @JvmStatic
        val TOPIC = Topic("want trace chain", TraceChainListener::class.java)
    }

    interface Callback {

        fun success(chain: List<TraceChain>)

        fun fail()
    }

}
