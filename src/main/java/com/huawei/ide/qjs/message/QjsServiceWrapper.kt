package com.huawei.ide.qjs.message

import com.huawei.dap.util.ConsolePrinter
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.BufferOverflowException
import java.nio.channels.CancelledKeyException
import java.nio.channels.ClosedSelectorException
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.nio.channels.SocketChannel
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * Socket transmission of QuickJS debugger messages.
 *
 * @constructor connect to the debug server with specified host and port
 * @param consolePrinter a consumer of the messages sent and received for debugging
 */
class QjsServiceWrapper(private val host: String, private val port: Int,
    private val consolePrinter: ConsolePrinter? = null) : QjsMessageSender, Disposable {
    private var socketChannel: SocketChannel

    private var qjsCommunication: QjsCommunication

    private val selector: Selector

    private var qjsMessageReceiver: QjsMessageReceiver? = null

    @Volatile
    private var isStopped: Boolean

    private val threads: MutableMap<Long, QjsCommunication>

    private val reqResManager: ReqResManager = ReqResManager()

    private val parser: QjsMessageParser = QjsMessageParser(reqResManager)

    init {
        this.isStopped = false
        this.threads = ConcurrentHashMap()
        // set up a socket channel using a java NIO non-blocking socket
        this.socketChannel = SocketChannel.open(InetSocketAddress(host, port))
        // Must come before register(), which rejects a channel in blocking mode.
        this.socketChannel.configureBlocking(false)
        // create a selector to wait for socket input
        val selector = Selector.open()
        this.selector = selector
        val interestSet = SelectionKey.OP_READ
        // register the input socket channel and listen for read event
        val sk: SelectionKey = this.socketChannel.register(selector, interestSet)
        this.qjsCommunication = QjsCommunication(socketChannel)
        // attach the communication to the selection key for later use
        sk.attach(this.qjsCommunication)
        // start the listening thread
        val tcpClientReadThread = Thread(TCPClientReadThread())
        // The thread starts only after the key is registered and given its attachment, so the
        // first select already sees the channel.
        tcpClientReadThread.start()
    }

    inner class TCPClientReadThread : Runnable {
        override fun run() {
            while (!isStopped) {
                // select op should block until next read event
                val numKeysUpdated: Int
                try {
                    numKeysUpdated = selector.select()
                } catch (ioe: IOException) {
                    LOG.warn(ioe)
                    continue
                } catch (cke: CancelledKeyException) {
                    continue
                } catch (cse: ClosedSelectorException) {
                    // A closed selector ends the read thread for good.
                    return
                }
                if (numKeysUpdated == 0) { // this should not occur but just to be safe
                    continue
                }

                // the same selector could be used for sending and receiving messages so check if we might
                // have data to read
                val selectedKeys = selector.selectedKeys()
                for (key in selectedKeys) {
                    if (!key.isValid || !key.isReadable) {
                        continue
                    }
                    processQjsMessage(key)
                }
                // we need to explicitly clear the keys otherwise we would get early keys from the next
                // iteration
                selectedKeys.clear()
            }
        }
    }

    private fun processQjsMessage(key: SelectionKey) {
        val connection = key.attachment() as QjsCommunication
        try {
            // One read may hold several messages or only part of one. The loop takes each complete
            // message and leaves a partial one for the next read.
            connection.read()
            var message = connection.getQjsMessage()
            while (message != null) {
                // The bytes are consumed before handling, so an exception during handling cannot
                // make the same message be read again.
                connection.consumeBuffer(message)
                try {
                    doProcessQjsMessage(connection, message)
                } catch (re: RuntimeException) {
                    LOG.warn(re)
                }
                message = connection.getQjsMessage()
            }
        } catch (e: IOException) {
            consolePrinter?.stderr("Disconnected from the debug server. " + e.message)
            // The loop checks this flag after the current key batch, and then the thread ends.
            isStopped = true
        } catch (be: BufferOverflowException) {
            // the buffer overflowed, data may have been lost, so stop listening
            LOG.warn(be.toString())
            isStopped = true
        } catch (re: RuntimeException) {
            LOG.warn(re)
        }
    }

    private fun doProcessQjsMessage(qjsCommunication: QjsCommunication, qjsMessageWrapper: QjsMessageWrapper) {
        traceMessage("received", 0, qjsMessageWrapper)
        // A null parse result throws IllegalArgumentException, which processQjsMessage catches and
        // logs.
        val parsed = requireNotNull(parser.parse(qjsMessageWrapper))
        if (parsed is ResponseMessage) {
            reqResManager.resolveRequest(parsed)
        } else {
            if (parsed is EventMessage && parsed.thread != 0L) {
                // The threads map is filled only here. The first connection seen for a thread is
                // kept.
                threads.putIfAbsent(parsed.thread, qjsCommunication)
            }
            qjsMessageReceiver?.received(parsed)
        }
    }

    private fun traceMessage(command: String, threadId: Long, qjsMessageWrapper: QjsMessageWrapper) {
        traceMessage(command + " " + threadId + " " + String(qjsMessageWrapper.byteBuffer))
    }

    private fun traceMessage(message: String) {
        consolePrinter?.stdout(message)
    }

    override fun send(qjsMessage: QjsMessageWrapper) {
        // A message without a threadId goes to the first known thread. This throws
        // NoSuchElementException until an event with a nonzero thread has arrived.
        val threadId = qjsMessage.threadId ?: threads.keys.first()
        // An unknown threadId drops the message without writing it. The map entry only decides
        // whether to write, and the bytes always go through qjsCommunication.
        threads[threadId]?.let {
            traceMessage("sent", threadId, qjsMessage)
            qjsCommunication.write(qjsMessage.serialize())
        }
    }

    override fun sendAsync(qjsMessage: QjsMessage, threadId: Int?): CompletableFuture<ResponseMessage> {
        var future: CompletableFuture<ResponseMessage> = CompletableFuture.completedFuture(null)
        // no need to await response if the message is not a request
        if (qjsMessage is RequestMessage) {
            // The request is registered before it is sent, so a quick response already finds its
            // future.
            future = reqResManager.addRequest(qjsMessage)
        }
        try {
            send(QjsMessageWrapper.create(qjsMessage, threadId?.toLong()))
        } catch (e: RuntimeException) {
            future.completeExceptionally(e)
            throw e
        }
        return future
    }

    override fun dispose() {
        isStopped = true
        selector.close()
        socketChannel.close()
    }

    fun listenToQuickJsEvent(receiver: QjsMessageReceiver) {
        qjsMessageReceiver = receiver
    }

    companion object {
        val LOG: Logger = Logger.getInstance(QjsServiceWrapper::class.java)
    }
}
