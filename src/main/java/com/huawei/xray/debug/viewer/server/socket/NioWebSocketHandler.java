/*
 * Handles one browser connection over the WebSocket. Once the handshake completes, the channel
 * joins the project's ChannelSupervise group and the WsHandler's onConnect runs. Each text frame's
 * text goes to onMessage. When the channel goes inactive, it leaves the group and onClose runs.
 * The initializer creates a new handler for each channel, and each handler makes its own
 * BrowserClientHandler.
 */
package com.huawei.xray.debug.viewer.server.socket;

import com.huawei.xray.debug.viewer.server.handler.BrowserClientHandler;
import com.huawei.xray.debug.viewer.server.handler.WsHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import org.jetbrains.annotations.NotNull;

/**
 * 一个浏览器连接：握手完成后加入广播组，文本消息交给 BrowserClientHandler，断开后移出广播组
 */
public class NioWebSocketHandler extends SimpleChannelInboundHandler<TextWebSocketFrame> {
    private static final Logger LOG = Logger.getInstance(NioWebSocketHandler.class);

    private final Project project;

    private final WsHandler wsHandler;

    public NioWebSocketHandler(@NotNull Project project) {
        this.project = project;
        this.wsHandler = new BrowserClientHandler(project);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
        // Only the handshake event adds the channel; other user events go straight on to super.
        if (event instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
            ChannelSupervise.getInstance(project).addChannel(ctx.channel());
            wsHandler.onConnect(ctx);
        }
        // Passing every event on keeps the handlers later in the pipeline informed.
        super.userEventTriggered(ctx, event);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
        wsHandler.onMessage(ctx, frame.text());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // The channel leaves the group before onClose runs, so during onClose it is already out of
        // the group.
        ChannelSupervise.getInstance(project).removeChannel(ctx.channel());
        wsHandler.onClose(ctx);
        super.channelInactive(ctx);
    }

    /** A request that fails is logged; the page keeps its connection. */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Only the cause's message is logged, without its stack trace, and the exception is not
        // passed further along the pipeline.
        LOG.warn(cause.getMessage());
    }
}
