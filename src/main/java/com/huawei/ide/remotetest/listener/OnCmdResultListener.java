/*
 * Callbacks reporting a command's end: error with message, cancellation, or completion.
 */
package com.huawei.ide.remotetest.listener;

public interface OnCmdResultListener {
    void onError(String error);
    void onCanceled();
    void onComplete();
}
