package com.huawei.deveco.common.login.web;

/**
 * Told how a request to a signed-in service ended.
 */
public interface HttpRequestListener {
    void requestSuccessed(Object object);

    void requestFaild(String errorMessage);
}
