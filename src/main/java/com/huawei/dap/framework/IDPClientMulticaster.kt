/*
 * Declares an object that keeps a mutable list of debug-protocol listeners and exposes one client
 * standing for them.
 */
package com.huawei.dap.framework

import org.eclipse.lsp4j.debug.services.IDebugProtocolClient

interface IDPClientMulticaster {
    fun getListeners(): MutableList<IDebugProtocolClient>
    fun getMulticaster(): IDebugProtocolClient
    fun addListener(listener: IDebugProtocolClient)
    fun removeListener(listener: IDebugProtocolClient)
}
