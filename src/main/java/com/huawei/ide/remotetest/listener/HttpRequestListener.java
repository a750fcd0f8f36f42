/*
 * Callbacks for a request's start, success with data, or failure.
 */
package com.huawei.ide.remotetest.listener;

public interface HttpRequestListener {
    void requestStart();
    void requestSucceed(Object data);
    void requestFailed(String message, int code);
}
