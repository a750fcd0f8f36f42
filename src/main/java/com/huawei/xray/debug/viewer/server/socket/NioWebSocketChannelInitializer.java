/*
 * Builds each accepted socket's pipeline in order: HTTP decoding and encoding, gathering a request
 * into one message, the WebSocket upgrade at path "/", then a new NioWebSocketHandler for the
 * project. Each stage consumes what the stage before it produces.
 */
package com.huawei.xray.debug.viewer.server.socket;

import com.intellij.openapi.project.Project;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import org.jetbrains.annotations.NotNull;

/**
 * 每个连接的处理链：HTTP 握手升级为 WebSocket，文本帧交给 NioWebSocketHandler
 */
public class NioWebSocketChannelInitializer extends ChannelInitializer<SocketChannel> {
    /**
     * Byte limit of 64 KiB, used both for an aggregated HTTP request and for a WebSocket frame.
     */
    private static final int MAX_CONTENT_LENGTH = 65536;

    private final Project project;

    public NioWebSocketChannelInitializer(@NotNull Project project) {
        this.project = project;
    }

    @Override
    protected void initChannel(SocketChannel channel) {
        // No subprotocols are offered, and extensions are allowed.
        channel.pipeline()
            .addLast(new HttpServerCodec())
            .addLast(new HttpObjectAggregator(MAX_CONTENT_LENGTH))
            .addLast(new WebSocketServerProtocolHandler("/", null, true, MAX_CONTENT_LENGTH))
            .addLast(new NioWebSocketHandler(project));
    }
}
