package com.huawei.ide.trace.http;

/**
 * An HTTP client of the telemetry that is rebuilt when the IDE's proxy settings change.
 */
public interface HttpProxy {
    /**
     * Takes the new proxy host.
     */
    void changeProxy();

    /**
     * Takes the new proxy host and its credentials.
     */
    void changeCredentials();
}
