/*
 * Posts JSON byte payloads over HTTPS through one lazily created, shared HTTP client. The single
 * instance comes from the holder class on the first getIntance call, and its client is built with
 * the shared SSL context from GetSslContext. changeProxy and changeCredentials replace the client
 * with one routed through the proxy host held by PublicProxy, optionally with its credentials.
 * These swaps, getHttpclient and postBodyToCloudDragon all synchronize on the instance, so a post
 * never runs while the client is being replaced.
 */
package com.huawei.ide.trace.http;

import com.huawei.ide.trace.conf.PublicProxy;
import com.huawei.ide.trace.util.Entiy;
import com.huawei.ide.trace.util.SecureRandomUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WiseEyeHttpUtil implements HttpProxy {

    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;
    private static final Logger LOG = LoggerFactory.getLogger(WiseEyeHttpUtil.class);
    private static final String IDE_NAME = Entiy.getInstance().serviceFlag;
    private static final int REQUEST_ID_LEN = 16;
    private CloseableHttpClient httpclient;
    private GetSslContext getSslContextClass = new GetSslContext();
    /**
     * Read on every post for the App-Id header, so setAppIdName affects later requests. The static
     * block installs a fixed default.
     */
    private static String APP_ID_NAME;

    static {
        setAppIdName("com.deveco.ide.data");
    }

    /**
     * get App Id Name
     * @return appIdName
     */
    public static String getAppIdName() {
        return APP_ID_NAME;
    }

    /**
     * set App Id Name
     * @param appIdName appIdName
     */
    public static void setAppIdName(String appIdName) {
        WiseEyeHttpUtil.APP_ID_NAME = appIdName;
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first touched. JVM class
     * initialization makes that happen once and thread-safely.
     */
    private static class WiseEyeHttpUtilHolder {
        private static final WiseEyeHttpUtil INSTANCE = new WiseEyeHttpUtil();
    }

    private WiseEyeHttpUtil() {
        synchronized (WiseEyeHttpUtil.class) {
            httpclient = HttpClientBuilder.getInstance().sslContext(getSslContextClass.getSslcontext()).build();
        }
    }

    /**
     * Get intance function
     * @return WiseEyeHttpUtil
     */
    public static WiseEyeHttpUtil getIntance() {
        return WiseEyeHttpUtilHolder.INSTANCE;
    }

    @Override
    public synchronized void changeProxy() {
        httpclient = HttpClientBuilder.getInstance().httpHost(PublicProxy.getInstance().getHttpHost())
                .sslContext(getSslContextClass.getSslcontext()).build();
    }


    public synchronized CloseableHttpClient getHttpclient() {
        return httpclient;
    }

    @Override
    public synchronized void changeCredentials() {
        // Builds a new client from scratch with the proxy host, credentials and SSL context. The
        // previous client is replaced, not modified.
        httpclient = HttpClientBuilder.getInstance().httpHost(PublicProxy.getInstance().getHttpHost())
                .usernamePasswordCredentials(PublicProxy.getInstance().getUsernamePasswordCredentials())
                .sslContext(getSslContextClass.getSslcontext()).build();
    }

    /**
     * post data to cloud dragon server
     *
     * @param url the url
     * @param body the body
     * @return result
     */
    public synchronized boolean postBodyToCloudDragon(String url, byte[] body) {
        String res = null;
        CloseableHttpResponse response = null;
        boolean postOK = true;
        HttpPost httpPost = new HttpPost(url);
        try {
            // A null or empty body sends the POST with no entity.
            if (body != null && body.length > 0) {
                httpPost.setEntity(new ByteArrayEntity(body));
            }
            httpPost.setHeader(HTTP.CONTENT_TYPE, ContentType.APPLICATION_JSON.getMimeType() + ";charset="
                    + CHARSET_UTF8.toString());
            httpPost.setHeader(HttpHeaders.ACCEPT, ContentType.APPLICATION_JSON.getMimeType());
            httpPost.setHeader("App-Ver", "1");
            httpPost.setHeader("App-Id", getAppIdName());
            httpPost.setHeader("Sdk-Name", "ZDEVECO");
            httpPost.setHeader("Sdk-Ver", "1.001");
            httpPost.setHeader("Device-Type", "AMZ-AL00");
            // A fresh value of length REQUEST_ID_LEN (16) comes from SecureRandomUtil, so each
            // call sends its own Request-Id.
            String requestId = SecureRandomUtil.getSecureRandom(REQUEST_ID_LEN);
            httpPost.setHeader("Request-Id",requestId);

            response = httpclient.execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            if (Entiy.isDebugSwitch()) {
                LOG.info("CloseableHttpResponse:{}", Arrays.toString(response.getAllHeaders()));
            }
            if (resEntity != null) {
                // Consuming the entity reads it to the end, which lets the client reuse the
                // connection. The body itself is not used.
                EntityUtils.consume(resEntity);
            }
            if (Entiy.isDebugSwitch()) {
                LOG.info("response.getStatusLine().getStatusCode() {}", response.getStatusLine().getStatusCode());
            }
            // Any status above 200 counts as failure. So 201 and 204 return false, as do 4xx and
            // 5xx, and only 200 or lower keeps true.
            if (response.getStatusLine().getStatusCode() > 200) {
                postOK = false;
            }
        } catch (IOException e) {
            postOK = false;
            if (Entiy.isDebugSwitch()) {
                LOG.error("Upload data failed!");
            }
        }
        return postOK;
    }

}
