package com.huawei.deveco.sdkmanager.common.api;

/**
 * proxy filter
 *
 */
public interface ProxyFilter {
    /**
     * check if url needs proxy
     * @param url url
     * @return true: need proxy false : no proxy
     */
    boolean needProxy(String url);
}
