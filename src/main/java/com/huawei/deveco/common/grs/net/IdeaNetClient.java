/*
 * Performs GET requests through the IntelliJ platform's HttpRequests helper, as a second
 * implementation of the same NetClient contract. Headers are applied to the connection before it
 * opens, and a status of 400 or above counts as a failure. For a good response, the status, body
 * and headers are copied into an HttpResult. Any failure is logged and yields null.
 */
package com.huawei.deveco.common.grs.net;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.HttpRequests;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IdeaNetClient implements NetClient {
    private static final Logger LOGGER = Logger.getInstance(IdeaNetClient.class);
    /**
     * Five seconds to connect and twenty to read, against the ten seconds each that GrsHttpClient
     * uses.
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    @Override
    public HttpResult get(String url, Map<String, String> headers) {
        try {
            return HttpRequests.request(url)
                    .tuner(connection -> configHeader((HttpURLConnection) connection, headers))
                    .connectTimeout(CONNECT_TIMEOUT)
                    .readTimeout(READ_TIMEOUT)
                    .connect(request -> {
                        final URLConnection connection = request.getConnection();
                        final HttpURLConnection httpConnection = (HttpURLConnection) connection;
                        final int statusCode = httpConnection.getResponseCode();
                        // Thrown inside the callback so it reaches the catch below and the method
                        // returns null, matching how CommonNetClient treats error statuses.
                        if (statusCode >= 400) {
                            throw new IllegalStateException(String.format(Locale.ENGLISH, "Failed to request url %s, status is %d", url, statusCode));
                        }
                        final HttpResult httpResult = new HttpResult();
                        httpResult.setStatusCode(statusCode);
                        httpResult.setResult(request.readString());
                        final Map<String, String> resultHeaders = new HashMap<>();
                        // getHeaderField returns only the last value of a repeated header, so a
                        // multi-valued header collapses to one entry.
                        for (Map.Entry<String, List<String>> entry : httpConnection.getHeaderFields().entrySet()) {
                            resultHeaders.put(entry.getKey(), httpConnection.getHeaderField(entry.getKey()));
                        }
                        httpResult.setHeaders(resultHeaders);

                        return httpResult;
                    });
        } catch (IOException | IllegalStateException e) {
            LOGGER.warn("Failed to fetch grs. " + e.getMessage());
        }

        return null;
    }

    private void configHeader(HttpURLConnection connection, Map<String, String> headers) {
        if (headers == null) {
            return;
        }

        // setRequestProperty overwrites any earlier value for the same key.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }
}
