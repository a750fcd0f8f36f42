/*
 * Abstracts writing messages to separate normal and error outputs.
 */
package com.huawei.dap.util

interface ConsolePrinter {
    fun stdout(message: String)
    fun stderr(message: String)
}
