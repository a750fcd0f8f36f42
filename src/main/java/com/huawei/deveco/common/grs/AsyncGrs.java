/*
 * Returns the cached GrsBean at once and never waits for the network: when needQueryFromServer
 * says a refresh is due, it submits a GrsTask whose callback replaces the volatile cache and
 * writes it to disk via serialize. The runningTask flag allows only one refresh submission at a
 * time. Until the first refresh finishes, a call with no loaded cache gets null here, which
 * getUrlViaCommonProxy turns into an empty string.
 */
package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.grs.api.proxy.CommonProxy;
import com.huawei.deveco.common.grs.net.CommonNetClient;
import com.huawei.deveco.common.grs.net.NetClient;
import com.huawei.deveco.common.grs.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * async grs get url async from server
 *
 */
class AsyncGrs extends AbstractGrs {
    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncGrs.class);
    /**
     * Core size 0 and max size 1 give at most one worker thread, which ends after 120 idle
     * seconds. The queue holds up to 10 tasks, and the handler logs and drops anything beyond
     * that.
     */
    private final ExecutorService executorService = new ThreadPoolExecutor(0, 1, 120L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>(10), (runnable, executor) -> {
        LOGGER.warn("GrsExecutor has reach max request, discard new request!");
    });
    /**
     * Volatile so that a bean written by the executor thread is seen by the caller threads.
     */
    private volatile GrsBean grsCache;
    private AtomicBoolean runningTask = new AtomicBoolean(false);

    AsyncGrs(String cachePath, CommonProxy commonProxy) {
        super(cachePath, commonProxy);
    }

    AsyncGrs(String cachePath, CommonProxy commonProxy, NetClient netClient) {
        super(cachePath, commonProxy, netClient);
    }

    @Override
    protected GrsBean getGrsBean(String serviceName, String key, String countryCode, CommonProxy commonProxy, String[] grsUrls) {
        // Read once into a local so the staleness check and the return value use the same bean,
        // even if the task swaps the cache meanwhile.
        GrsBean finalGrsBean = grsCache;
        if (needQueryFromServer(finalGrsBean, serviceName, key, countryCode)) {
            asyncRefreshGrs(countryCode, grsUrls, commonProxy);
        }

        return finalGrsBean;
    }

    @Override
    protected void setGrsBean(GrsBean grsBean) {
        grsCache = grsBean;
    }

    /**
     * async refresh grs
     *
     * @param countryCode country code
     */
    private void asyncRefreshGrs(String countryCode, String[] grsUrls, CommonProxy commonProxy) {
        if (runningTask.compareAndSet(false, true)) {
            if (netClient == null) {
                this.netClient = new CommonNetClient(commonProxy);
            }
            executorService.execute(new GrsTask(countryCode, grsUrls, netClient, grsBean -> {
                try {
                    if (grsBean != null) {
                        // A missing country code would make the next needQueryFromServer call see
                        // a mismatch and refresh again, so the requested code is filled in.
                        if (StringUtil.isEmpty(grsBean.getCountryCode())) {
                            grsBean.setCountryCode(countryCode);
                        }
                        grsCache = grsBean;
                        serialize(grsBean);
                    }
                } finally {
                    // In finally so the flag is cleared even if serialize throws; otherwise no
                    // later refresh could ever be submitted.
                    runningTask.set(false);
                }
            }));
        }
    }
}
