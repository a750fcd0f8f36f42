package com.huawei.ide.qjs.message

import java.nio.ByteBuffer
import kotlin.text.Charsets

/**
 * Wrapper of native QuickJS message, containing raw message data and total message length.
 *
 * @param totalLength total length of the message
 * @param byteBuffer raw message data
 */
class QjsMessageWrapper(val totalLength: Int, val byteBuffer: ByteArray) {
    /**
     * Thread ID of the message.
     */
    var threadId: Long? = null

    /**
     * Serialize the message to a ByteBuffer:
     * a header containing the length of the content in hex (8 bytes), a newline, the content and a newline.
     */
    fun serialize(): ByteBuffer {
        // The length counts the content plus its trailing newline; the newline after the header is
        // not counted. For 10 content bytes it is 11, so the header is "0000000b" and the buffer
        // holds 8 + 1 + 11 = 20 bytes.
        val contentLength = byteBuffer.size + 1
        val header = Integer.toHexString(contentLength).padStart(HEADER_LENGTH, '0')
        val buffer = ByteBuffer.allocate(contentLength + HEADER_LENGTH + 1)
        buffer.put(header.toByteArray(Charsets.UTF_8))
        // Byte 10 is the newline that ends the header.
        buffer.put(10.toByte())
        buffer.put(this.byteBuffer)
        buffer.put(10.toByte())
        // The buffer is returned with its position at the end, not flipped.
        return buffer
    }

    companion object {
        val HEADER_LENGTH = 8

        private const val STOP_ON_EXCEPTION_JSON = "{\"type\":\"stopOnException\",\"stopOnException\":false}"

        /**
         * Preset message to stop execution when exception is thrown.
         */
        val STOP_ON_EXCEPTION_MESSAGE = create(STOP_ON_EXCEPTION_JSON)

        private const val CONTINUE_JSON = "{\"type\":\"continue\"}"

        /**
         * Preset message to continue execution when paused.
         */
        val CONTINUE_MESSAGE = create(CONTINUE_JSON)

        /**
         * Create a QjsMessage from a ByteBuffer.
         *
         * @param buffer byte buffer to parse
         * @return created QjsMessage, or null if the buffer does not yet hold a complete message
         */
        fun create(buffer: ByteBuffer): QjsMessageWrapper? {
            // Position is the number of bytes written so far, so the buffer is expected in write
            // mode, filled from index 0.
            val bufferLength = buffer.position()
            if (bufferLength < HEADER_LENGTH) {
                return null
            }
            val contentLength = parseHeader(buffer)
            // The extra 1 is the newline after the header. With header "0000000b" the message is
            // complete only once 20 bytes are present.
            if (bufferLength - HEADER_LENGTH < contentLength + 1) {
                return null // end without newline character, then wait for next content
            }
            // The trailing newline counted in the header is dropped from the content.
            val content = ByteArray(contentLength - 1)
            getBytes(buffer, HEADER_LENGTH + 1, contentLength - 1, content)
            // totalLength is every byte this message occupies in the buffer, header and both
            // newlines included.
            return QjsMessageWrapper(HEADER_LENGTH + 1 + contentLength, content)
        }

        private fun parseHeader(buffer: ByteBuffer): Int {
            val headBytes = ByteArray(HEADER_LENGTH)
            getBytes(buffer, 0, HEADER_LENGTH, headBytes)
            // A header that is not hex throws NumberFormatException.
            return String(headBytes, Charsets.UTF_8).toInt(16)
        }

        /**
         * Reads by absolute index, so the source buffer's position does not change.
         */
        private fun getBytes(src: ByteBuffer, offset: Int, length: Int, dst: ByteArray) {
            for (i in offset until offset + length) {
                dst[i - offset] = src[i]
            }
        }

        /**
         * Create a QjsMessage from a JSON string.
         *
         * @param json JSON string to parse
         * @return created QjsMessage
         */
        fun create(json: String): QjsMessageWrapper {
            // Gives the same total as the buffer that serialize() produces for this content.
            return QjsMessageWrapper(json.toByteArray().size + HEADER_LENGTH + 1 + 1, json.toByteArray())
        }

        /**
         * Create a QjsMessage from a QjsMessage object.
         *
         * @param qjsMessage QjsMessage object to serialize
         * @return created QjsMessage
         */
        fun create(qjsMessage: QjsMessage): QjsMessageWrapper {
            return QjsMessageWrapper.create(qjsMessage.serialize())
        }

        /**
         * Create a QjsMessage from a QjsMessage object.
         *
         * @param qjsMessage QjsMessage object to serialize
         * @param threadId Thread ID of the message
         * @return created QjsMessage
         */
        fun create(qjsMessage: QjsMessage, threadId: Long?): QjsMessageWrapper {
            return QjsMessageWrapper.create(qjsMessage).apply { this.threadId = threadId }
        }
    }
}
