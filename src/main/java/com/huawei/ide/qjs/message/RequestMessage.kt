package com.huawei.ide.qjs.message

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * A request to the engine, answered by a response with the same request_seq.
 */
class RequestMessage(requestSeq: Int, command: String, arguments: Any?) : QjsMessage(REQUEST_TYPE) {
    val request: RequestBody = RequestBody(requestSeq, command, arguments)

    data class RequestBody(
        @SerializedName("request_seq") val requestSeq: Int,
        val command: String,
        val arguments: Any?
    )

    /**
     * {type: "requset", request: {request_seq, command, arguments}}
     */
    override fun serialize(): String = gson.toJson(this)

    companion object {
        private val gson = GsonBuilder().create()
    }
}
