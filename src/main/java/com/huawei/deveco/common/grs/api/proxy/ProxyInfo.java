package com.huawei.deveco.common.grs.api.proxy;

import java.net.Proxy;

/**
 * One proxy with the account that signs in to it, if any.
 */
public interface ProxyInfo {
    Proxy getProxy();

    AccountCredentials getCredentials();

    default Proxy.Type type() {
        return getProxy().type();
    }
}
