/*
 * Forwards each chunk of bytes that arrives on a local Netty TCP connection, unchanged, to the
 * WebSocket endpoint as one binary message. An optional transfer listener sees each chunk first.
 * Nothing is added to the output list, so no later handler in the pipeline receives anything.
 */
package com.huawei.ide.remotetest.proxy;

import com.huawei.ide.remotetest.listener.HdcTransferListener;
import com.huawei.ide.remotetest.websocket.HdcWebSocketEndpoint;
import com.intellij.openapi.diagnostic.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.io.IOException;
import java.util.List;

public class HdcMessageDecoder extends ByteToMessageDecoder {
    private static final Logger logger = Logger.getInstance(HdcMessageDecoder.class);
    private HdcWebSocketEndpoint hdcWebSocketEndpoint;
    private HdcTransferListener hdcTransferListener;

    public HdcMessageDecoder(HdcWebSocketEndpoint hdcWebSocketEndpoint, HdcTransferListener hdcTransferListener) {
        this.hdcWebSocketEndpoint = hdcWebSocketEndpoint;
        this.hdcTransferListener = hdcTransferListener;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        // Reading every readable byte consumes the input, so each call forwards only the bytes
        // that arrived since the previous call.
        int readedByteLength = in.readableBytes();
        if (readedByteLength == 0) {
            return;
        }
        byte[] bytes = new byte[readedByteLength];
        in.readBytes(bytes);
        try {
            if (hdcTransferListener != null) {
                // The listener sees the chunk before the send, and still sees it if the send then
                // fails.
                hdcTransferListener.transfer(bytes);
            }
            hdcWebSocketEndpoint.sendBinary(bytes, 0, bytes.length);
        } catch (IOException e) {
            // A failed send is only logged; that chunk is dropped and the channel stays open.
            logger.error("decode error : " + e.getMessage());
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Logs only: the channel is not closed and the exception is not passed on.
        logger.error("ExceptionCaught: ", cause);
    }

}
