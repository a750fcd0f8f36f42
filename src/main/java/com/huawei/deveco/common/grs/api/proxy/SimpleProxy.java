/*
 * A CommonProxy that ignores the request URL and always answers with a one-element list holding
 * the proxy it was built with.
 */
package com.huawei.deveco.common.grs.api.proxy;

import java.util.Collections;
import java.util.List;

/**
 * Uses the same single proxy for every URL.
 */
public class SimpleProxy implements CommonProxy {
    private final ProxyInfo proxyInfo;

    public SimpleProxy(ProxyInfo proxyInfo) {
        this.proxyInfo = proxyInfo;
    }

    @Override
    public List<ProxyInfo> getProxies(String url) {
        return Collections.singletonList(proxyInfo);
    }
}
