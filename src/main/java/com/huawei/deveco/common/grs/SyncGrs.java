package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.grs.api.proxy.CommonProxy;
import com.huawei.deveco.common.grs.net.CommonNetClient;
import com.huawei.deveco.common.grs.net.NetClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synced grs
 */
class SyncGrs extends AbstractGrs {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncGrs.class);
    private static final int TIMEOUT = 45;
    private static final String TASK_FLAG = "TASK_FLAG";
    /**
     * Core size 0 with max 1 runs at most one worker, started on demand and ending once idle. Up
     * to 10 tasks can queue. Beyond that a task is only logged and dropped, so its future never
     * completes and a waiter ends with the 45-second timeout.
     */
    private final ExecutorService executorService = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(10), (r, executor) -> LOGGER.warn("GrsExecutor has reach max request, discard new request!"));
    private final Object taskLock = new Object();
    /**
     * Holds at most one entry, under TASK_FLAG. It is the in-flight refresh that concurrent
     * callers share instead of each starting a request.
     */
    private final Map<String, Future<GrsBean>> taskMap = new HashMap<>(1);
    private GrsBean grsCache;

    SyncGrs(String cachePath, CommonProxy commonProxy) {
        super(cachePath, commonProxy);
    }

    SyncGrs(String cachePath, CommonProxy commonProxy, NetClient netClient) {
        super(cachePath, commonProxy, netClient);
    }

    /**
     * Get grs bean. If the grs bean is outdated, then request from server.
     *
     * @param service Service name, such as appgallery
     * @param path    Service path
     * @param area    Requested area
     * @return GrsBean
     */
    @Override
    protected GrsBean getGrsBean(String service, String path, String area, CommonProxy commonProxy, String[] grsUrls) {
        // The refresh result replaces the cache even when it is the fallback bean, so after a
        // failed refresh the cache holds only a bean with a request time.
        if (needQueryFromServer(grsCache, service, path, area)) {
            grsCache = syncRefreshGrs(area, grsUrls, commonProxy);
        }
        return grsCache;
    }

    /**
     * Set grs bean
     *
     * @param grsBean GrsBean
     */
    @Override
    protected void setGrsBean(GrsBean grsBean) {
        grsCache = grsBean;
    }

    /**
     * Synced request grs bean
     *
     * @param area    Request area
     * @param grsUrls Grs urls for request
     * @return Grs bean
     */
    private GrsBean syncRefreshGrs(String area, String[] grsUrls, CommonProxy commonProxy) {
        final Future<GrsBean> future = getGrsBeanFuture(area, grsUrls, commonProxy);

        if (future != null) {
            try {
                // Waits at most 45 seconds. Every caller waiting on the shared future gets the
                // same bean.
                final GrsBean grsBean = future.get(TIMEOUT, TimeUnit.SECONDS);
                serialize(grsBean);

                return grsBean;
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                handleException(e);
            } finally {
                // Each waiter clears the flag when done, if it still maps to its own future, so the
                // next stale lookup submits a new task instead of reusing a finished future. After a
                // timeout the old task may still run, and the new one queues behind it.
                synchronized (taskLock) {
                    taskMap.remove(TASK_FLAG, future);
                }
            }
        }

        // Reached when the request failed or timed out. Only the request time is set.
        final GrsBean grsBean = new GrsBean();
        grsBean.setLastRequestTime(System.currentTimeMillis());

        return grsBean;
    }

    /**
     * Lookup and submit share taskLock, so two callers can't both submit. The net client is
     * created lazily, once, under the same lock.
     */
    private Future<GrsBean> getGrsBeanFuture(String area, String[] grsUrls, CommonProxy commonProxy) {
        synchronized (taskLock) {
            Future<GrsBean> future = taskMap.get(TASK_FLAG);

            if (future == null) {
                if (netClient == null) {
                    netClient = new CommonNetClient(commonProxy);
                }

                future = executorService.submit((Callable<GrsBean>) new GrsTask(area, grsUrls, netClient));
                taskMap.put(TASK_FLAG, future);
            }

            return future;
        }
    }

    /**
     * Every failure is only logged. The caller then returns the fallback bean.
     */
    private void handleException(Exception exception) {
        if (exception instanceof InterruptedException) {
            LOGGER.warn("query grs bean interrupted!", exception);
        } else if (exception instanceof ExecutionException) {
            LOGGER.warn("query grs bean encounter executionException", exception);
        } else if (exception instanceof TimeoutException) {
            LOGGER.warn("query grs bean timeout!", exception);
        } else {
            LOGGER.warn("query grs bean encounter unknown exception!", exception);
        }
    }
}
