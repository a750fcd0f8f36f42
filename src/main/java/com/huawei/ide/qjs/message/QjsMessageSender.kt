package com.huawei.ide.qjs.message

import java.util.concurrent.CompletableFuture

/**
 * 发送Qjs消息的接口
 */
interface QjsMessageSender {
    /**
     * 异步发送qjs消息到设备，返回response消息。
     */
    fun sendAsync(qjsMessage: QjsMessage, threadId: Int?): CompletableFuture<ResponseMessage>
    /**
     * 同步发送qjs消息到设备
     */
    fun send(qjsMessage: QjsMessageWrapper)
}
