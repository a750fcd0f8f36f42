/*
 * Performs GET requests through the shared Apache HttpClient from GrsHttpClient and turns each
 * response into an HttpResult holding the status, the body text and the headers. When a
 * CommonProxy is given and returns proxies for the URL, they are tried in order and the first
 * response below 400 is kept; otherwise the request goes out directly. HTTP proxies are set on a
 * per-request config, SOCKS proxies travel as a context attribute that GrsHttpClient's socket
 * factories read, and proxy credentials ride on the same context. A failure to get a usable
 * response, including a status of 400 or above, is logged and yields null.
 */
package com.huawei.deveco.common.grs.net;

import com.alibaba.fastjson.util.IOUtils;
import com.huawei.deveco.common.grs.api.proxy.AccountCredentials;
import com.huawei.deveco.common.grs.api.proxy.CommonProxy;
import com.huawei.deveco.common.grs.api.proxy.ProxyInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.Configurable;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonNetClient implements NetClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommonNetClient.class);

    /**
     * Per-thread client slot, protected for subclasses; every exit path of a request closes
     * whatever it holds and removes it, so a pooled thread never carries a client into its next
     * call.
     */
    protected ThreadLocal<CloseableHttpClient> clientThreadLocal = new ThreadLocal<>();
    /**
     * Optional; when null, every request goes out directly.
     */
    private CommonProxy commonProxy;

    public CommonNetClient(CommonProxy commonProxy) {
        this.commonProxy = commonProxy;
    }

    @Override
    public HttpResult get(String url, Map<String, String> headers) {
        final HttpGet httpGet = new HttpGet(url);

        configHeader(httpGet, headers);

        return request(url, httpGet);
    }

    /**
     * Gets a response from requestHelper, then copies its status, body and headers. Returns null
     * if no response was obtained (any error, or a status of 400 or more, because requestHelper
     * throws on those). Returns a partly filled result if copying fails midway, for example while
     * reading the body.
     */
    private HttpResult request(String url, HttpRequestBase requestBase) {
        HttpResult httpResult = null;
        HttpEntity entity = null;
        try (CloseableHttpResponse closeableHttpResponse = requestHelper(url, requestBase)) {
            httpResult = new HttpResult();
            httpResult.setStatusCode(closeableHttpResponse.getStatusLine().getStatusCode());

            entity = closeableHttpResponse.getEntity();
            // A reply without an entity, such as a 204, gets an empty string instead of null.
            if (entity == null) {
                httpResult.setResult("");
            } else {
                httpResult.setResult(EntityUtils.toString(entity));
            }

            final Header[] responseHeaders = closeableHttpResponse.getAllHeaders();
            final Map<String, String> resultHeaders = new HashMap<>();
            // Names are copied as sent, so lookups are case-sensitive, and a repeated header name
            // keeps only its last value.
            for (Header header : responseHeaders) {
                resultHeaders.put(header.getName(), header.getValue());
            }
            httpResult.setHeaders(resultHeaders);
        } catch (Exception e) {
            LOGGER.warn(e.getMessage(), e);
        } finally {
            try {
                // Makes sure the body stream is fully read and closed even when an exception cut
                // the copy short; consume does nothing for a null entity.
                EntityUtils.consume(entity);
            } catch (IOException e) {
                LOGGER.warn("Consume entity failed, error is ", e);
            }

            // Runs after success and failure alike; IOUtils.close skips a null value.
            IOUtils.close(clientThreadLocal.get());
            clientThreadLocal.remove();
        }

        return httpResult;
    }

    /**
     * Chooses the route. A non-empty proxy list for the URL means only those proxies are tried; no
     * provider, or a null or empty list, sends the request directly. On the direct path a status
     * of 400 or more closes the response and throws, so request returns null.
     */
    private CloseableHttpResponse requestHelper(String url, HttpRequestBase requestBase) throws Exception {
        if (commonProxy != null) {
            final List<ProxyInfo> proxyInfoList = commonProxy.getProxies(url);

            if (proxyInfoList != null && !proxyInfoList.isEmpty()) {
                return requestViaProxy(url, requestBase, proxyInfoList);
            }
        }

        final CloseableHttpResponse closeableHttpResponse = directExecute(requestBase);
        final int statusCode = closeableHttpResponse.getStatusLine().getStatusCode();
        if (statusCode >= 400) {
            IOUtils.close(closeableHttpResponse);
            IOUtils.close(clientThreadLocal.get());
            clientThreadLocal.remove();

            throw new IllegalStateException(String.format(Locale.ENGLISH, "Failed to request url %s, status is %d", url, statusCode));
        }
        return closeableHttpResponse;
    }

    /**
     * Tries each proxy in list order and stops at the first response below 400. An IOException or
     * a 400+ status closes that response, resets the thread's client slot and moves on,
     * remembering the latest error. Example: for [HTTP proxy answering 407, DIRECT answering 200],
     * the 407 response is closed and the 200 from the direct entry is returned. If every entry
     * fails, the last error is rethrown. Other exception types escape at once without trying the
     * rest.
     */
    private CloseableHttpResponse requestViaProxy(String url, HttpRequestBase requestBase, List<ProxyInfo> proxyInfoList) throws Exception {
        CloseableHttpResponse closeableHttpResponse = null;
        Exception exception = null;
        for (ProxyInfo proxyInfo : proxyInfoList) {
            try {
                closeableHttpResponse = execute(requestBase, proxyInfo);
                final int statusCode = closeableHttpResponse.getStatusLine().getStatusCode();
                if (statusCode >= 400) {
                    throw new IllegalStateException(String.format(Locale.ENGLISH, "Failed to request url %s, status is %d", url, statusCode));
                }
                break;
            } catch (IOException | IllegalStateException except) {
                if (closeableHttpResponse != null) {
                    IOUtils.close(closeableHttpResponse);
                    closeableHttpResponse = null;
                }

                IOUtils.close(clientThreadLocal.get());
                clientThreadLocal.remove();
                exception = except;
            }
        }

        if (closeableHttpResponse == null && exception != null) {
            throw exception;
        }

        return closeableHttpResponse;
    }

    private CloseableHttpResponse execute(HttpRequestBase requestBase, ProxyInfo proxyInfo) throws IOException {
        // Any type other than DIRECT or HTTP, which means SOCKS, takes the SOCKS path.
        if (proxyInfo.type() == Proxy.Type.DIRECT) {
            return directExecute(requestBase);
        } else if (proxyInfo.type() == Proxy.Type.HTTP) {
            return executeViaHttpProxy(requestBase, proxyInfo);
        } else {
            return executeViaSocksProxy(requestBase, proxyInfo);
        }
    }

    private CloseableHttpResponse directExecute(HttpRequestBase requestBase) throws IOException {
        return executeHelper(requestBase, null);
    }

    private CloseableHttpResponse executeViaHttpProxy(HttpRequestBase requestBase, ProxyInfo proxyInfo) throws IOException {
        // getHostString gives the configured host name or literal without a reverse lookup.
        final InetSocketAddress inetSocketAddress = (InetSocketAddress) proxyInfo.getProxy().address();
        final HttpHost httpProxy = new HttpHost(inetSocketAddress.getHostString(), inetSocketAddress.getPort());
        // The proxy is set on this attempt's context config, built from the client's defaults.
        // Requests without one are routed by the client's system route planner.
        final CloseableHttpClient httpClient = GrsHttpClient.getInstance().getClient();
        // Copying the client's defaults keeps its 10-second connect and socket timeouts on this
        // request. If the client doesn't expose them, a bare config carrying only the proxy is
        // used.
        final RequestConfig defaults = httpClient instanceof Configurable ? ((Configurable) httpClient).getConfig() : null;
        final RequestConfig config = (defaults == null ? RequestConfig.custom() : RequestConfig.copy(defaults)).setProxy(httpProxy).build();

        final HttpClientContext clientContext = HttpClientContext.create();
        clientContext.setRequestConfig(config);
        // Adds credentials only when the proxy info carries a username.
        installCredentialsProvider(clientContext, proxyInfo);

        return executeHelper(requestBase, clientContext);
    }

    private CloseableHttpResponse executeViaSocksProxy(HttpRequestBase requestBase, ProxyInfo proxyInfo) throws IOException {
        final HttpClientContext clientContext = HttpClientContext.create();
        // GrsHttpClient's socket factories read this attribute and open the connection through a
        // SOCKS socket.
        clientContext.setAttribute("socks.address", proxyInfo.getProxy().address());
        installCredentialsProvider(clientContext, proxyInfo);

        return executeHelper(requestBase, clientContext);
    }

    /**
     * Registers the account twice for the proxy's host and port: once as NTLM credentials scoped
     * to the NTLM scheme, and once as a plain username and password for any scheme, so that Basic
     * or Digest challenges can also be answered. Makes no change when there is no username or the
     * address isn't an InetSocketAddress.
     */
    private static void installCredentialsProvider(final HttpClientContext context, final ProxyInfo proxyInfo) {
        final AccountCredentials credentials = proxyInfo.getCredentials();
        if (credentials == null || credentials.getUsername() == null) {
            return;
        }

        if (!(proxyInfo.getProxy().address() instanceof InetSocketAddress)) {
            return;
        }

        final InetSocketAddress inetSocketAddress = (InetSocketAddress) proxyInfo.getProxy().address();
        final CredentialsProvider provider = new BasicCredentialsProvider();
        provider.setCredentials(
                new AuthScope(inetSocketAddress.getHostString(), inetSocketAddress.getPort(), AuthScope.ANY_REALM, "NTLM"),
                new NTCredentials(createNtlmAuth(credentials.getUsername(), credentials.getPassword())));
        provider.setCredentials(
                new AuthScope(inetSocketAddress.getHostString(), inetSocketAddress.getPort()),
                new UsernamePasswordCredentials(credentials.getUsername(), credentials.getPassword()));

        context.setCredentialsProvider(provider);
    }

    private static String createNtlmAuth(String account, String password) {
        return account.replace('\\', '/') + ":" + password;
    }

    /**
     * Every attempt uses the one shared pooled client; a null context runs with a fresh default
     * context.
     */
    private CloseableHttpResponse executeHelper(HttpUriRequest request, HttpClientContext context) throws IOException {
        final CloseableHttpClient httpClient = GrsHttpClient.getInstance().getClient();

        if (context == null) {
            return httpClient.execute(request);
        } else {
            return httpClient.execute(request, context);
        }
    }

    /**
     * setHeader replaces any header of the same name already on the request; a null map adds
     * nothing.
     */
    private void configHeader(HttpRequestBase httpRequestBase, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpRequestBase.setHeader(entry.getKey(), entry.getValue());
            }
        }
    }
}
