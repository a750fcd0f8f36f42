/*
 * Base for a debug adapter server that listens on a local port and serves one IDE connection over
 * DAP.
 */
package com.huawei.dap.connect

import org.eclipse.lsp4j.debug.launch.DSPLauncher
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer
import org.eclipse.lsp4j.jsonrpc.Launcher
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture

abstract class TcpDAPServer : IDebugProtocolServer {
    val dspServerSocket: ServerSocket = kotlin.run {
        val dapPort = TCPConnector.getAvailablePort(25037)
        ServerSocket(dapPort, 50, InetAddress.getByName("localhost"))
    }

    lateinit var launcher: Launcher<IDebugProtocolClient>

    /**
     * Runs during construction, after dspServerSocket is set. accept blocks on a pool thread and
     * only the first client is served, so launcher stays uninitialized until then and reading it
     * earlier throws.
     */
    init {
        CompletableFuture
            .supplyAsync { dspServerSocket.accept() }
            .thenAccept { socket ->
                val launcher = DSPLauncher.createServerLauncher(this, socket.inputStream, socket.outputStream)
                launcher.startListening()
                this.launcher = launcher
            }
    }
}
