package com.huawei.deveco.common.grs.api.proxy;

import java.util.List;

/**
 * Chooses the proxies to try, in order, for a request URL. An empty list means a direct
 * connection.
 */
public interface CommonProxy {
    List<ProxyInfo> getProxies(String url);
}
