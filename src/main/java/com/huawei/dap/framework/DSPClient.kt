/*
 * Acts as the client side of the Debug Adapter Protocol over a given pair of streams. The
 * constructor builds an lsp4j launcher, starts its listener and keeps a proxy for sending
 * requests. initialize then sends the initialize request followed by launch. Incoming stopped and
 * terminated events are logged and handed to a multicaster built from this client, which also
 * keeps the registered listeners. The initialized event is turned into a synthetic stopped event.
 */
package com.huawei.dap.framework

import com.huawei.dap.util.MulticasterUtil
import com.intellij.openapi.diagnostic.Logger
import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.InitializeRequestArguments
import org.eclipse.lsp4j.debug.StoppedEventArguments
import org.eclipse.lsp4j.debug.TerminatedEventArguments
import org.eclipse.lsp4j.debug.launch.DSPLauncher
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.MessageConsumer
import org.eclipse.lsp4j.jsonrpc.messages.Message
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.Future

class DSPClient(
    private val myInputStream: InputStream,
    private val myOutputStream: OutputStream,
    private val myInitArgs: InitializeRequestArguments,
    private val myLauncherParams: Map<String, Any>,
    private val isTraceMessage: Boolean = true
) : IDebugProtocolClient, IDPClientMulticaster {
    private val LOG = Logger.getInstance(DSPClient::class.java)

    val debugProtocolLauncher: Launcher<IDebugProtocolServer>
    /**
     * Optional hook that sees each message passing through the wrapped consumer while
     * isTraceMessage is true; set it before traffic starts to see everything.
     */
    var messageTracer: ((Message) -> Unit)? = null

    private val debugProtocolFuture: Future<Void>
    val debugProtocolServer: IDebugProtocolServer

    /**
     * Set only when the initialize response arrives, so reading it earlier throws.
     */
    lateinit var capabilities: Capabilities

    private val listeners: MutableList<IDebugProtocolClient> = ArrayList()
    private val multicaster: IDebugProtocolClient

    init {
        debugProtocolLauncher = DSPLauncher.createClientLauncher(
            this, myInputStream, myOutputStream, Executors.newCachedThreadPool(),
            { wrapper: MessageConsumer ->
                object : MessageConsumer {
                    override fun consume(message: Message) {
                        if (this@DSPClient.isTraceMessage) {
                            messageTracer?.invoke(message)
                        }
                        wrapper.consume(message)
                    }
                }
            })
        // Listening must start before the proxy is used, or responses are never read and request
        // futures never complete.
        debugProtocolFuture = debugProtocolLauncher.startListening()
        debugProtocolServer = debugProtocolLauncher.remoteProxy

        multicaster = MulticasterUtil.createMulticaster(this)
    }

    fun initialize(): CompletableFuture<Void> {
        LOG.info(myInitArgs.toString())
        // Launch is sent only after capabilities are stored. On any failure the error is logged
        // and the returned future completes with null instead of failing, so callers cannot tell
        // failure from success by the future alone.
        return debugProtocolServer.initialize(myInitArgs)
            .thenCompose { it: Capabilities ->
                capabilities = it
                LOG.info(myLauncherParams.toString())
                debugProtocolServer.launch(myLauncherParams)
            }
            .exceptionally { e ->
                LOG.warn(e)
                null
            }
    }

    override fun initialized() {
        LOG.info("receive initialized event")
        val args = StoppedEventArguments()
        // A stopped event with reason entry lets listeners treat the initialized event like a
        // pause at program entry.
        args.reason = "entry"
        this.stopped(args)
    }

    override fun stopped(args: StoppedEventArguments) {
        LOG.info(args.toString())
        multicaster.stopped(args)
    }

    override fun terminated(args: TerminatedEventArguments?) {
        LOG.info(args.toString())
        multicaster.terminated(args)
    }

    override fun getListeners(): MutableList<IDebugProtocolClient> = listeners
    override fun getMulticaster(): IDebugProtocolClient = multicaster
    override fun addListener(listener: IDebugProtocolClient) {
        listeners += listener
    }

    override fun removeListener(listener: IDebugProtocolClient) {
        listeners -= listener
    }
}
