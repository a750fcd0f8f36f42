/*
 * Collects an optional SSL context, proxy host and proxy credentials through chained setters, then
 * builds an Apache HttpClient with 10-second connect and socket timeouts. Parts left unset keep
 * the client library's defaults, and credentials take effect only together with a proxy host.
 */
package com.huawei.ide.trace.http;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Builds the telemetry's HTTP client: its SSL context, and the proxy with its credentials where
 * they are set.
 */
public final class HttpClientBuilder {
    /**
     * Ten seconds, used for both the connect timeout and the socket read timeout.
     */
    private static final int TIMEOUT_MILLIS = 10 * 1000;

    private SSLContext sslContext;

    private HttpHost httpHost;

    private UsernamePasswordCredentials credentials;

    private HttpClientBuilder() {
    }

    /**
     * A new builder with nothing set.
     */
    public static HttpClientBuilder getInstance() {
        // Each call returns a new builder, so settings never carry over from one client to the
        // next.
        return new HttpClientBuilder();
    }

    public HttpClientBuilder sslContext(SSLContext context) {
        sslContext = context;
        return this;
    }

    public HttpClientBuilder httpHost(HttpHost host) {
        httpHost = host;
        return this;
    }

    public HttpClientBuilder usernamePasswordCredentials(UsernamePasswordCredentials usernamePasswordCredentials) {
        credentials = usernamePasswordCredentials;
        return this;
    }

    public CloseableHttpClient build() {
        org.apache.http.impl.client.HttpClientBuilder builder = HttpClients.custom()
            .setDefaultRequestConfig(RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MILLIS)
                .setSocketTimeout(TIMEOUT_MILLIS)
                .build());
        if (sslContext != null) {
            builder.setSSLContext(sslContext);
        }
        if (httpHost != null) {
            builder.setProxy(httpHost);
            // Credentials without a proxy host are ignored. With one, they are scoped to that
            // host's address and port, so they are offered to the proxy alone.
            if (credentials != null) {
                BasicCredentialsProvider provider = new BasicCredentialsProvider();
                provider.setCredentials(new AuthScope(httpHost), credentials);
                builder.setDefaultCredentialsProvider(provider);
            }
        }
        return builder.build();
    }
}
