/*
 * Callbacks a web socket handler receives for a client's connect, each text message and close,
 * each with the client's Netty channel context.
 */
package com.huawei.xray.debug.viewer.server.handler;

import io.netty.channel.ChannelHandlerContext;

public interface WsHandler {
    void onConnect(ChannelHandlerContext channelHandlerContext);

    void onMessage(ChannelHandlerContext channelHandlerContext, String message);

    void onClose(ChannelHandlerContext channelHandlerContext);
}
