/*
 * Base for debug messages, tagged with a type string. serialize returns an empty string unless a
 * subclass overrides it.
 */
package com.huawei.ide.qjs.message

/**
 * QJS的调试消息
 * type消息类型
 */
abstract class QjsMessage(val type: String) {
    companion object {
        @JvmStatic
        val EVENT_TYPE = "event"
        @JvmStatic
        val RESPONSE_TYPE = "response"
        @JvmStatic
        val REQUEST_TYPE = "requset"
    }

    /**
     * 将消息转换为json字符串
     */
    open fun serialize(): String {
        return ""
    }
}
