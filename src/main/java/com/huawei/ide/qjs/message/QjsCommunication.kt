/*
 * Buffers raw bytes from a socket channel and writes outgoing buffers to it. read appends into a
 * growable buffer, getQjsMessage asks QjsMessageWrapper to extract a message from those bytes, and
 * consumeBuffer then drops that message's bytes. These calls work on the same buffer in that
 * order.
 */
package com.huawei.ide.qjs.message

import com.intellij.openapi.diagnostic.Logger
import java.io.IOException
import java.nio.BufferOverflowException
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel

/**
 * QJS通信通道
 */
class QjsCommunication (private val myChannel: SocketChannel) {
    companion object {
        val INITIAL_BUF_SIZE = 2048
        val MAX_BUF_SIZE = 800 * 1024 * 1024
        val LOG: Logger = Logger.getInstance(QjsCommunication::class.java)
    }

    private var myReadBuffer: ByteBuffer = ByteBuffer.allocate(INITIAL_BUF_SIZE)

    /**
     * 读取channel中的qjs消息
     */
    @Throws(IOException::class, BufferOverflowException::class)
    fun read(): Unit {
        var count = 0
        // A full buffer doubles before reading, for example 2048 to 4096 bytes. Growth stops at
        // 800 MiB, where it throws instead.
        if (myReadBuffer.position() == myReadBuffer.capacity()) {
            if (myReadBuffer.capacity() * 2 > MAX_BUF_SIZE) {
                LOG.error("Exceeded MAX_BUF_SIZE: $MAX_BUF_SIZE")
                throw BufferOverflowException()
            }
            expandReadBuffer()
        }
        count = myChannel.read(myReadBuffer)
        if (count < 0) {
            throw IOException("Unable to read data.")
        }
    }

    /**
     * 发送qjs消息到侦听器
     */
    @Throws(IOException::class)
    fun write(byteBuffer: ByteBuffer): Unit {
        byteBuffer.flip()
        val writeLength = myChannel.write(byteBuffer)
        // Callers must fill the buffer exactly to capacity, because any other write count throws.
        if (writeLength != byteBuffer.capacity()) throw IOException()
    }

    private fun expandReadBuffer() {
        val newBuffer = ByteBuffer.allocate(myReadBuffer.capacity() * 2)
        // put copies from the current position, so rewinding to zero keeps every buffered byte.
        myReadBuffer.position(0)
        newBuffer.put(myReadBuffer)
        myReadBuffer = newBuffer
    }

    /**
     * 获取qjs消息
     */
    fun getQjsMessage(): QjsMessageWrapper? {
        return QjsMessageWrapper.create(myReadBuffer)
    }

    fun consumeBuffer(qjsMessage: QjsMessageWrapper) {
        val oldPosition = myReadBuffer.position()
        // Example: with 300 bytes buffered and a 120-byte message, compact moves the remaining 180
        // bytes to the front and position becomes 180.
        myReadBuffer.position(qjsMessage.totalLength)
        myReadBuffer.compact()
        myReadBuffer.position(oldPosition - qjsMessage.totalLength)
    }
}
