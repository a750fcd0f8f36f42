package com.huawei.ide.v8.util

/**
 * 异常管理器
 *
 */
class ExceptionManager {
    /**
     * 最后的异常
     */
    var exception: Map<String, Any?>? = null
}
