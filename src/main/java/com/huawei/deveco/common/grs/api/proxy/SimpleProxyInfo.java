/*
 * Immutable ProxyInfo holding a proxy and its account. The one-argument constructor passes null
 * credentials, so getCredentials returns null for a proxy without an account.
 */
package com.huawei.deveco.common.grs.api.proxy;

import java.net.Proxy;

/**
 * A proxy and its optional account.
 */
public class SimpleProxyInfo implements ProxyInfo {
    private final Proxy proxy;
    private final AccountCredentials credentials;

    public SimpleProxyInfo(Proxy proxy) {
        this(proxy, null);
    }

    public SimpleProxyInfo(Proxy proxy, AccountCredentials credentials) {
        this.proxy = proxy;
        this.credentials = credentials;
    }

    @Override
    public Proxy getProxy() {
        return proxy;
    }

    @Override
    public AccountCredentials getCredentials() {
        return credentials;
    }
}
