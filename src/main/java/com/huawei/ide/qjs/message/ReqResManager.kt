package com.huawei.ide.qjs.message

import java.util.concurrent.CompletableFuture

/**
 * Manages request and response messages.
 * Pair a request command with a future response message.
 */
class ReqResManager {
    private val myLock = Any()
    private val requestCommandMap: MutableMap<Int, String> = mutableMapOf()
    private val requestMap: MutableMap<Int, CompletableFuture<ResponseMessage>> = mutableMapOf()

    /**
     * Add a request message to the request map.
     *
     * @param request the request message to add
     * @return a future that will be completed when the response is received
     */
    fun addRequest(request: RequestMessage): CompletableFuture<ResponseMessage> {
        val future: CompletableFuture<ResponseMessage> = CompletableFuture<ResponseMessage>()
        synchronized(myLock) {
            // A repeated requestSeq overwrites the earlier command and future.
            requestCommandMap.plusAssign(request.request.requestSeq to request.request.command)
            requestMap.plusAssign(request.request.requestSeq to future)
        }
        return future
    }

    /**
     * Resolve a response message based on its request sequence number.
     *
     * @param responseMessage the response message to resolve
     */
    fun resolveRequest(responseMessage: ResponseMessage) {
        val future = synchronized(myLock) {
            // An unknown or already resolved sequence number throws IllegalArgumentException. Each
            // future can be resolved only once.
            val requestFuture = requireNotNull(requestMap[responseMessage.requestSeq])
            requestMap.remove(responseMessage.requestSeq)
            requestFuture
        }
        // The future is completed outside the lock, so its callbacks never run while the lock is
        // held.
        future.complete(responseMessage)
    }

    /**
     * Resolve the request that was sent with the specified sequence number.
     *
     * @param requestSeq the request sequence number to resolve
     * @return the resolved request command
     */
    fun resolveRequestCommand(requestSeq: Int): String {
        synchronized(myLock) {
            val requestCommand = requireNotNull(requestCommandMap[requestSeq])
            // The command map is separate from the future map, so each command can be taken once
            // on its own.
            requestCommandMap.remove(requestSeq)
            return requestCommand
        }
    }
}
