package com.huawei.ide.trace.http;

/**
 * Hands a change of the IDE's proxy settings on to the telemetry's HTTP clients.
 */
public final class HttpUtilsAgent {
    private static final HttpUtilsAgent INSTANCE = new HttpUtilsAgent();

    private HttpUtilsAgent() {
    }

    public static HttpUtilsAgent getInstance() {
        return INSTANCE;
    }

    public void applyChangeProxy() {
        WiseEyeHttpUtil.getIntance().changeProxy();
    }

    public void applyChangeProxyAndCredentials() {
        WiseEyeHttpUtil.getIntance().changeCredentials();
    }
}
