package com.huawei.ide.remotetest.util.observer;

/**
 * 监听接口
 */
public interface WebSocketCloseObserver {
    // websocket被关闭
    void webSocketClose(final int code, final String reason);
}
