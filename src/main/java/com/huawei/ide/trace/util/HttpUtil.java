/*
 * Builds one pooled Apache HttpClient per process, using a lazy holder class so the client is
 * created on the first getInstance() call. The client pools connections, times out after 10
 * seconds and retries failed requests through the library's default retry handler. Two public
 * constants are also exposed. One is read from KEProperties when the class loads.
 */
package com.huawei.ide.trace.util;

import com.huawei.ide.trace.conf.KEProperties;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HttpUtil
 *
 */
public class HttpUtil {
    private static final Logger LOG = LoggerFactory.getLogger(HttpUtil.class);

    public static final String THREE = "886b5aa308962eb23d218e258c5ee95fe4e8b9fc8229c016c4ce063ba5be123c039c84bd535b0fde94ef1d0159488b77c7cde1aebf2a466465baa5c7998ec1a8049a12ca77c8f9fff0cc0a9305810a"
        + "7228160147acc0679c3612bb20f4ae43fb00adff304c698bf4ff0928fe581c4a340c4999e697098ab66eaf6cfc73bdff88";
    /**
     * Evaluated once, during class initialization. Later changes to the property are not seen.
     */
    public static final String TRACE_THREE = KEProperties.getProperty("certificateComponentTraceThree");
    private final CloseableHttpClient httpclient;

    private HttpUtil() {
        PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
        // The total cap of 20 limits the pool overall, so no single route can actually hold the
        // 100 that the per-route setting allows.
        cm.setMaxTotal(20);
        cm.setDefaultMaxPerRoute(100);
        // 10 * 1000 ms gives 10 seconds, both for opening a connection and for waiting between
        // data packets.
        RequestConfig defaultRequestConfig = RequestConfig.custom()
            .setConnectTimeout(10 * 1000)
            .setSocketTimeout(10 * 1000)
            .build();
        httpclient = HttpClients.custom().setConnectionManager(cm)
            .setDefaultRequestConfig(defaultRequestConfig)
            .setRetryHandler(new DefaultHttpRequestRetryHandler())
            .build();
    }

    public static HttpUtil getInstance() {
        return HttpUtilHolder.INSTANCE;
    }


    /**
     * The JVM initializes the holder class only when INSTANCE is first read. This makes creation
     * lazy and thread-safe without explicit locking.
     */
    private static class HttpUtilHolder {
        private static final HttpUtil INSTANCE = new HttpUtil();
    }
}
