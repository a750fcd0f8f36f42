/*
 * Callback interface through which a decoded QjsMessage is delivered.
 */
package com.huawei.ide.qjs.message

/**
 * 接收Qjs消息的回调接口
 */
interface QjsMessageReceiver {
    fun received(qjsMessage: QjsMessage)
}
