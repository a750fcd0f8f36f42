/*
 * Serves as the base for a TCP DAP server that answers the handshake with fixed capabilities.
 */
package com.huawei.dap.framework

import com.huawei.dap.connect.TcpDAPServer
import com.intellij.openapi.Disposable
import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.InitializeRequestArguments
import java.util.concurrent.CompletableFuture

abstract class DAPServerBase(private val capabilities: Capabilities) : TcpDAPServer(), Disposable {
    /**
     * The request arguments are ignored, and the capabilities given at construction come back as
     * an already completed future.
     */
    override fun initialize(args: InitializeRequestArguments?): CompletableFuture<Capabilities> {
        return CompletableFuture.completedFuture(capabilities)
    }

    /**
     * Completes at once with null and starts nothing.
     */
    override fun launch(args: Map<String, Any>): CompletableFuture<Void> {
        return CompletableFuture.completedFuture(null)
    }
}
