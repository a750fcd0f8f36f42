package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.common.grs.api.proxy.CommonProxy;

/**
 * Creates GRS instances outside the IDE: requests go through the Apache client with the given
 * proxies, and the country is the one the caller passes.
 */
public final class SimpleGrsFactory {
    private SimpleGrsFactory() {
    }

    /**
     * @param cachePath folder of the cache file, or null for no cache
     * @param commonProxy proxies to use, or null for direct connections
     * @param async whether a stale answer is refreshed in the background
     * @return grs service instance
     */
    public static GrsService create(String cachePath, CommonProxy commonProxy, boolean async) {
        return async ? new AsyncGrs(cachePath, commonProxy) : new SyncGrs(cachePath, commonProxy);
    }
}
