/*
 * Builds a DSPClient over a plain TCP socket to a debug adapter, and scans local ports for one
 * that nothing listens on. The socket connects as soon as createClient runs, so the adapter must
 * already be listening, and connection failures surface as the declared exceptions.
 */
package com.huawei.dap.connect

import com.huawei.dap.framework.DSPClient
import com.intellij.openapi.diagnostic.Logger
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.UnknownHostException
import org.eclipse.lsp4j.debug.InitializeRequestArguments

class TCPConnector(val port: Int, val host: String = "127.0.0.1") : ClientCreator {

    @Throws(ConnectException::class, UnknownHostException::class, IOException::class)
    override fun createClient(
        initArgs: InitializeRequestArguments,
        launchParams: Map<String, Any>
    ): DSPClient? {
        // The constructor connects at once, and the socket is handed off through its streams
        // rather than closed here.
        val socket = Socket(
            host,
            port
        )
        val inputStream: InputStream = socket.getInputStream()
        val outputStream: OutputStream = socket.getOutputStream()
        return DSPClient(inputStream, outputStream, initArgs, launchParams)
    }

    companion object {
        val LOG: Logger = Logger.getInstance(
            TCPConnector::class.java
        )

        /**
         * Probes basePort through basePort + 100 (101 ports) in order and returns the first that
         * refuses a connection; if every one accepts, it returns a fixed port without checking it.
         */
        fun getAvailablePort(basePort: Int): Int {
            var index = basePort
            while (index <= basePort + 100) {
                if (isPortFree(index)) {
                    return index
                }
                index++
            }
            return 21000
        }

        // Returns true when nothing accepts connections on the port, i.e. it is free to use
        private fun isPortFree(port: Int): Boolean {
            val socket = Socket()
            return try {
                socket.connect(InetSocketAddress("127.0.0.1", port))
                false
            } catch (ignored: IOException) {
                true
            } finally {
                try {
                    socket.close()
                } catch (e: IOException) {
                    LOG.warn(e)
                }
            }
        }
    }
}
