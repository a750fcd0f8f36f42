/*
 * Wraps one shared Apache HttpClient. The client is configured with a trust store loaded from a
 * classpath resource, the TLS protocols and cipher suites that the JVM supports from fixed
 * allow-lists, and pooled connections. Each request first asks the SdkProxy for proxies for its
 * URL and tries them in order, using direct, HTTP or SOCKS routing. It falls back to a direct
 * request when there is no proxy list. SOCKS routing is passed to the registered socket factories
 * through the "socks.address" context attribute, and HTTP proxies through the per-request
 * RequestConfig. Any error status or failure reaches callers as an IllegalStateException that
 * includes the URL.
 */
package com.huawei.deveco.sdkmanager.common.net;

import com.huawei.deveco.sdkmanager.core.net.ProxyInfo;
import com.huawei.deveco.sdkmanager.core.net.ProxyType;
import com.huawei.deveco.sdkmanager.core.net.SdkProxy;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;

/**
 * Util class to access network
 *
 */
class HttpClient {
    /**
     * Ten seconds, used for both connect and socket timeouts in the client defaults and in the
     * HTTP-proxy request config.
     */
    private static final int TIME_OUT = 10 * 1000;

    /**
     * Assigned once by the constructor, which runs only when the holder class is first loaded.
     * Every request goes through this client.
     */
    private static CloseableHttpClient CLIENT;

    /**
     * Protocols added to DEFAULT_PROTOCOLS when the JVM reports support for them.
     */
    private static final String[] VALID_PROTOCOLS = new String[]{"TLSv1.2", "TLSv1.3"};

    private static final String[] DEFAULT_PROTOCOLS = new String[]{"TLSv1.2"};

    /**
     * Cipher suites that may be enabled. getSupportedSecuritySuits intersects this list with the
     * JVM's supported list.
     */
    private static final List<String> SECURITY_SUITS = Arrays.asList("TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
        "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256",
        "TLS_AES_128_GCM_SHA256",
        "TLS_AES_256_GCM_SHA384",
        "TLS_CHACHA20_POLY1305_SHA256");

    /**
     * The holder builds the singleton on the first getInstance call. JVM class initialization
     * makes this happen once, even with concurrent callers.
     */
    private static class HttpClientHolder {
        public static final HttpClient INSTANCE = new HttpClient();
    }

    public static HttpClient getInstance() {
        return HttpClientHolder.INSTANCE;
    }

    private HttpClient() {
        initHttpClient();
    }

    private void initHttpClient() {
        // Get supported security suites by system
        List<String> supportedSecuritySuits = getSupportedSecuritySuits();

        // Both schemes override createSocket so that a SOCKS address placed in the request context
        // is applied at the socket level. Without this override, requestWithSocksProxy would have
        // no effect.
        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
            .register("http", new PlainConnectionSocketFactory() {
                @Override
                public Socket createSocket(HttpContext context) {
                    return createProxySocket(context);
                }
            })
            .register("https", new SSLConnectionSocketFactory(loadContext(), getValidProtocols(),
            supportedSecuritySuits.toArray(new String[0]), SSLConnectionSocketFactory.getDefaultHostnameVerifier()) {
                @Override
                public Socket createSocket(HttpContext context) {
                    return createProxySocket(context);
                }
            })
            .build();

        PoolingHttpClientConnectionManager connectionManager
            = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
        connectionManager.setMaxTotal(20);
        connectionManager.setDefaultMaxPerRoute(100);
        // Both timeouts are defaults. requestDirect and requestWithSocksProxy clear the
        // per-request config, so these values apply to them.
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(TIME_OUT).setSocketTimeout(TIME_OUT)
            .build();
        // With SystemDefaultRoutePlanner, a request whose config sets no proxy is routed by the
        // JVM default ProxySelector. A proxy set in RequestConfig takes precedence.
        CLIENT = HttpClients.custom().setConnectionManager(connectionManager)
            .setDefaultRequestConfig(requestConfig)
            .setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()))
            .build();
    }

    /**
     * Returns an unconnected socket that tunnels through SOCKS when the context carries an
     * InetSocketAddress under "socks.address". A null context, or any other value, gives a plain
     * socket.
     */
    private static Socket createProxySocket(HttpContext context) {
        Object address = context == null ? null : context.getAttribute("socks.address");
        if (address instanceof InetSocketAddress) {
            return new Socket(new Proxy(Proxy.Type.SOCKS, (InetSocketAddress) address));
        }
        return new Socket();
    }

    /**
     * Keeps the JVM's order. For example, if the JVM supports TLS_AES_128_GCM_SHA256 and
     * TLS_RSA_WITH_AES_128_CBC_SHA, only the first is kept. A missing default SSLContext stops
     * initialization with IllegalStateException.
     */
    private List<String> getSupportedSecuritySuits() {
        List<String> supportedSecuritySuits = new ArrayList<>();
        try {
            String[] supportedCipherSuites = SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites();
            for (String suit : supportedCipherSuites) {
                if (SECURITY_SUITS.contains(suit)) {
                    supportedSecuritySuits.add(suit);
                }
            }
            return supportedSecuritySuits;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Do get request first with proxy<br>
     *
     * @param url url
     * @param sdkProxy {@link SdkProxy}
     * @return {@link CloseableHttpResponse}
     */
    CloseableHttpResponse doGet(String url, SdkProxy sdkProxy) {
        return doGet(url, Collections.emptyMap(), sdkProxy);
    }

    /**
     * Do get request
     *
     * @param url url
     * @param headers headers
     * @param sdkProxy {@link SdkProxy}
     * @return {@link CloseableHttpResponse}
     */
    CloseableHttpResponse doGet(String url, Map<String, String> headers, SdkProxy sdkProxy) {
        // Headers are set before routing, so every proxy attempt sends them.
        HttpGet httpGet = new HttpGet(url);
        configHeaders(httpGet, headers);
        return request(url, httpGet, sdkProxy);
    }

    /**
     * Do post request
     * <p>This is a time-consuming operation.</p>
     *
     * @param url url
     * @param param param
     * @param sdkProxy {@link SdkProxy}
     * @return {@link CloseableHttpResponse}
     */
    CloseableHttpResponse doPost(String url, String param, SdkProxy sdkProxy) {
        return doPost(url, Collections.emptyMap(), param, sdkProxy);
    }

    /**
     * Do post request
     * <p>This is a time-consuming operation.</p>
     *
     * @param url url
     * @param headers headers
     * @param param param
     * @param sdkProxy {@link SdkProxy}
     * @return {@link CloseableHttpResponse}
     */
    CloseableHttpResponse doPost(String url, Map<String, String> headers, String param, SdkProxy sdkProxy) {
        // createHttpHost builds the HttpPost, with headers and a JSON body, that request sends.
        return request(url, createHttpHost(url, headers, param), sdkProxy);
    }

    private HttpPost createHttpHost(String url, Map<String, String> headers, String param) {
        HttpPost httpPost = new HttpPost(url);
        configHeaders(httpPost, headers);
        // ContentType.APPLICATION_JSON carries a UTF-8 charset, so param is encoded as UTF-8.
        HttpEntity requestEntity = new StringEntity(param, ContentType.APPLICATION_JSON);
        httpPost.setEntity(requestEntity);

        return httpPost;
    }

    /**
     * A null map adds nothing. setHeader replaces any header of the same name already on the
     * request.
     */
    private void configHeaders(HttpRequestBase requestBase, Map<String, String> headers) {
        if (headers == null) {
            return;
        }

        for (Map.Entry<String, String> header : headers.entrySet()) {
            requestBase.setHeader(header.getKey(), header.getValue());
        }
    }

    /**
     * Any exception, including the two thrown inside this try, is rewrapped as an
     * IllegalStateException that names the url. A status of 399 passes, while 404 closes the
     * response and fails.
     */
    private CloseableHttpResponse request(String url, HttpRequestBase request, SdkProxy sdkProxy) {
        try {
            CloseableHttpResponse httpResponse = requestHelper(url, request, sdkProxy);

            if (httpResponse == null) {
                throw new IllegalStateException("Http Response is null");
            }

            // only status codes below 400 are accepted
            if (httpResponse.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
                httpResponse.close();
                throw new IllegalStateException(String.format(Locale.ENGLISH, "Failed to request url %s, status is %d",
                    url, httpResponse.getStatusLine().getStatusCode()));
            }
            return httpResponse;
        } catch (Exception e) {
            throw new IllegalStateException(String.format(Locale.ENGLISH, "Failed to request url %s", url), e);
        }
    }

    /**
     * Do a request, first using proxy.
     *
     * @param url the url to request
     * @param request {@link HttpRequestBase}
     * @param sdkProxy {@link SdkProxy}
     * @return HTTP response
     * @throws Exception if every proxy attempt fails or the direct request fails
     */
    private CloseableHttpResponse requestHelper(String url, HttpRequestBase request, SdkProxy sdkProxy) throws
        Exception {
        // A null SdkProxy, a null proxy list or an empty proxy list all lead to a direct request.
        if (sdkProxy != null) {
            List<ProxyInfo> proxyInfoList = sdkProxy.getProxies(url);
            if (proxyInfoList != null && !proxyInfoList.isEmpty()) {
                return requestViaProxy(request, proxyInfoList);
            }
        }

        return requestDirect(request);
    }

    private CloseableHttpResponse requestDirect(HttpRequestBase request) throws IOException {
        // Clearing the config removes a proxy set by an earlier attempt on the same request
        // object, so client defaults and the system route planner apply.
        request.setConfig(null);
        return executeHelper(request, null);
    }

    /**
     * Tries proxies in list order and stops at the first response below 400. A failing response is
     * closed and its exception recorded before the next proxy is tried. For example, with proxies
     * A and B, a 407 from A is closed and recorded, then a 200 from B is returned. Only
     * IOException and IllegalStateException are caught. Any other exception ends the loop at once.
     */
    private CloseableHttpResponse requestViaProxy(HttpRequestBase request, List<ProxyInfo> proxyInfoList)
        throws Exception {
        CloseableHttpResponse closeableHttpResponse = null;
        Exception exception = null;

        // Use proxy in order
        for (ProxyInfo proxyInfo : proxyInfoList) {
            try {
                closeableHttpResponse = requestViaProxyHelper(request, proxyInfo);
                if (closeableHttpResponse == null) {
                    throw new IllegalStateException("http response is null");
                }

                int statusCode = closeableHttpResponse.getStatusLine().getStatusCode();
                if (statusCode >= HttpStatus.SC_BAD_REQUEST) {
                    String errorMsg = String.format(Locale.ENGLISH, "request failed, status is %d",
                        statusCode);
                    closeableHttpResponse.close();
                    throw new IllegalStateException(errorMsg);
                }

                break;
            } catch (IOException | IllegalStateException except) {
                // record the latest exception and try the next proxy
                exception = except;
            }
        }

        // The last recorded exception is thrown only when no response object was ever obtained.
        if (closeableHttpResponse == null && exception != null) {
            throw exception;
        }

        return closeableHttpResponse;
    }

    /**
     * Proxy types other than DIRECT, HTTP and SOCKS also fall back to a direct request.
     */
    private CloseableHttpResponse requestViaProxyHelper(HttpRequestBase request, ProxyInfo proxyInfo)
        throws IOException {
        if (proxyInfo.type() == ProxyType.DIRECT) {
            return requestDirect(request);
        } else if (proxyInfo.type() == ProxyType.HTTP) {
            return requestWithHttpProxy(request, proxyInfo);
        } else if (proxyInfo.type() == ProxyType.SOCKS) {
            return requestWithSocksProxy(request, proxyInfo);
        }

        return requestDirect(request);
    }

    // Do request with http proxy
    private CloseableHttpResponse requestWithHttpProxy(HttpRequestBase request, ProxyInfo proxyInfo)
        throws IOException {
        // Placing the proxy in the per-request config makes the route planner use it instead of
        // the system proxy selector.
        HttpHost httpProxy = new HttpHost(proxyInfo.getHost(), proxyInfo.getPort());
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIME_OUT).setSocketTimeout(TIME_OUT)
            .setProxy(httpProxy).build();
        request.setConfig(config);

        HttpClientContext clientContext = HttpClientContext.create();
        installCredentialsProvider(clientContext, proxyInfo);
        return executeHelper(request, clientContext);
    }

    // Do request with socks proxy
    private CloseableHttpResponse requestWithSocksProxy(HttpRequestBase request, ProxyInfo proxyInfo)
        throws IOException {
        // The config is cleared so no HTTP proxy or earlier setting interferes. The SOCKS hop is
        // made by the socket factories instead.
        request.setConfig(null);
        HttpClientContext clientContext = HttpClientContext.create();
        // Carries the SOCKS endpoint in the context attribute "socks.address"; the registered
        // socket factories read it when creating the socket.
        InetSocketAddress socksAddress = new InetSocketAddress(proxyInfo.getHost(), proxyInfo.getPort());
        clientContext.setAttribute("socks.address", socksAddress);
        // The pooling manager matches pooled connections by route and user token. Using the SOCKS
        // address as the token keeps a connection made through one SOCKS proxy from being reused
        // for another proxy or for a direct request.
        clientContext.setUserToken(socksAddress);
        installCredentialsProvider(clientContext, proxyInfo);
        return executeHelper(request, clientContext);
    }

    /**
     * With no account, no provider is installed, and a proxy authentication challenge goes
     * unanswered. Otherwise two entries are registered for the proxy's host and port:
     * NTCredentials for the NTLM scheme, and username and password credentials for any other
     * scheme.
     */
    private void installCredentialsProvider(HttpClientContext context, ProxyInfo proxyInfo) {
        if (proxyInfo.getAccount() == null) {
            return;
        }

        CredentialsProvider provider = new BasicCredentialsProvider();
        provider.setCredentials(new AuthScope(proxyInfo.getHost(), proxyInfo.getPort(),
            AuthScope.ANY_REALM, org.apache.http.client.config.AuthSchemes.NTLM),
            new NTCredentials(createNtlmAuth(proxyInfo.getAccount(), StringUtil.chars2Str(proxyInfo.getPassword()))));
        provider.setCredentials(new AuthScope(proxyInfo.getHost(), proxyInfo.getPort()),
            new UsernamePasswordCredentials(proxyInfo.getAccount(), StringUtil.chars2Str(proxyInfo.getPassword())));

        context.setCredentialsProvider(provider);
    }

    private String createNtlmAuth(String account, String password) {
        // build "domain/user:password" as expected by NTCredentials
        return account.replace('\\', '/') + ":" + password;
    }

    /**
     * A null context runs the request without a context, so no SOCKS attribute or credentials
     * apply.
     */
    private CloseableHttpResponse executeHelper(HttpUriRequest request, HttpClientContext clientContext)
        throws IOException {
        if (clientContext == null) {
            return CLIENT.execute(request);
        } else {
            return CLIENT.execute(request, clientContext);
        }
    }

    /**
     * Builds the HTTPS trust from the bundled key store only, opened with the password from
     * TrustStoreMaterial. The null trust strategy keeps standard certificate validation against
     * that store. Any failure is rethrown as IllegalStateException, which stops the singleton from
     * being built.
     */
    private SSLContext loadContext() {
        try (InputStream keyStoreInputStream = HttpClient.class.getClassLoader().getResourceAsStream("res/z.store")) {
            final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(keyStoreInputStream, new TrustStoreMaterial().loadKey());

            return SSLContexts.custom().loadTrustMaterial(trustStore, null).build();
        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | CertificateException
            | KeyManagementException | IllegalStateException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * TLSv1.2 is always included, and TLSv1.3 is added when the JVM supports it. For example, a
     * JVM supporting both gives both, and one supporting only TLSv1.2 gives just that. The HashSet
     * leaves the array order unspecified. DEFAULT_PROTOCOLS is returned if the default SSLContext
     * is unavailable.
     */
    private String[] getValidProtocols() {
        try {
            Set<String> supportSslVersions = new HashSet<String>(Arrays.asList(SSLContext.getDefault().
                getSupportedSSLParameters().getProtocols()));
            Set<String> selectedSslVersion = new HashSet<String>(Arrays.asList(DEFAULT_PROTOCOLS));
            for (String validSslVersion : VALID_PROTOCOLS) {
                if (supportSslVersions.contains(validSslVersion)) {
                    selectedSslVersion.add(validSslVersion);
                }
            }
            return selectedSslVersion.toArray(new String[0]);
        } catch (NoSuchAlgorithmException e) {
            return DEFAULT_PROTOCOLS;
        }
    }
}
