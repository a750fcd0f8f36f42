/*
 * Declares how to start a debug session and expose its DAP client.
 */
package com.huawei.dap.framework

interface DebugLauncher {
    fun start(preconditions: () -> Boolean = { true }) {}
    fun getDspClient(): DSPClient
}
