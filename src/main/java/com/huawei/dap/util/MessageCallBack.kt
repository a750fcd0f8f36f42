/*
 * Receives error text that LogUtil.printMessage has already written to stderr.
 */
package com.huawei.dap.util

interface MessageCallBack {
    fun onError(content : String)
}
