/*
 * Wraps an Apache HttpClient configured with the IDE's SSL context, optional proxy credentials and
 * fixed browser-like headers, and offers GET, POST and PUT helpers. getInstance builds a fresh
 * wrapper from the IDE proxy settings on each call; the constructor builds the underlying client
 * once, and callers then take a RequestConfig from a getRequestConfig overload and pass it to each
 * request. The proxy field is shared state: the constructor and two overloads overwrite it, and
 * the boolean overload reuses whatever it holds. POST and PUT helpers add the CSRF header once a
 * token has been set.
 */
package com.huawei.deveco.common.login.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.IdeProperties;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.net.HttpConfigurable;
import com.intellij.util.net.ssl.CertificateManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jetbrains.annotations.Nullable;

public class HttpClient {


    private static final Logger LOG = Logger.getInstance(HttpClient.class);

    /**
     * Milliseconds, so 20000 gives 20 seconds each for connect, socket read and connection-pool
     * lease.
     */
    private static final int DEFAULT_TIMEOUT = 20000;

    private static final String STRING_USER_AGENT = "User-Agent";

    /**
     * Sent as User-Agent on every request built here; the GET helpers let caller headers replace
     * it, while the POST and PUT helpers overwrite caller values with it.
     */
    private static final String STRING_CHROME = "Chrome/49.0.2623.75";

    private static final String STRING_ACCEPT = "accept-language";

    /**
     * Header name under which csrfToken is sent on POST and PUT requests; GET requests never carry
     * it.
     */
    private static final String STRING_X_CSRF_TOKEN = "X-CSRF-Token";

    private static final String STRING_ZHCN = "zh-CN";

    private static final String STRING_UTF_8 = "UTF-8";

    private static final boolean CERTIFICATION_FLAG = true;

    /**
     * Null until setCsrfToken is called; while null, no CSRF header is added.
     */
    private String csrfToken;

    private CloseableHttpClient httpClient;
    private HttpClientBuilder custom;

    /**
     * Last proxy host recorded; stays null when no proxy host was given and no getRequestConfig
     * overload has set it.
     */
    private HttpHost proxy;

    public HttpClient(String proxyHost, int proxyPort, String proxyUsername, String proxyPassword) {
        buildHttpClient(proxyHost, proxyPort, proxyUsername, proxyPassword);
    }

    /**
     * Synchronized, yet each call returns a new wrapper with a new underlying client; nothing is
     * cached between calls.
     */
    public static synchronized HttpClient getInstance() {
        // If use proxy.
        HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
        // With the IDE proxy on, host, port, login and plain password are passed through;
        // otherwise all are null and the port is 0, so neither proxy nor credentials are
        // configured.
        if (httpConfigurable.USE_HTTP_PROXY) {
            return new HttpClient(httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT,
                    httpConfigurable.getProxyLogin(), httpConfigurable.getPlainProxyPassword());
        } else {
            // Without proxy.
            return new HttpClient(null, 0, null, null);
        }
    }

    public String getCsrfToken() {
        return csrfToken;
    }

    public void setCsrfToken(String csrfToken) {
        this.csrfToken = csrfToken;
    }

    /**
     * Build the httpClient
     */
    private void buildHttpClient(String proxyHost, int proxyPort, String proxyUsername, String proxyPassword) {
        // init the apache http client
        custom = HttpClients.custom();
        custom.setSSLSocketFactory(getSslConnectionSocketFactory());

        // add proxy
        if (proxyHost != null) {
            // The proxy is only recorded here and not set on the builder; requests go through it
            // only when their RequestConfig carries it.
            proxy = new HttpHost(proxyHost, proxyPort);
        }

        // Credentials are registered only when a proxy exists and both login and password are
        // non-null, and they are scoped to that proxy's host and port.
        if ((proxy != null) && (proxyUsername != null) && (proxyPassword != null)) {
            UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(proxyUsername, proxyPassword);
            CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            credentialsProvider.setCredentials(
                    new AuthScope(proxy.getHostName(), proxy.getPort()), credentials);
            custom.setDefaultCredentialsProvider(credentialsProvider);
        }

        custom.setSSLSocketFactory(getSslConnectionSocketFactory());
        custom.setSSLHostnameVerifier(new DefaultX509HostnameVerifier());
        // The built client is reused for every request made through this wrapper.
        httpClient = custom.build();
    }

    /**
     * Builds the SSL socket factory from the IDE's SSL context and the configured protocols and cipher suites.
     *
     * @return SSLConnectionSocketFactory
     */
    @Nullable
    public SSLConnectionSocketFactory getSslConnectionSocketFactory() {
        SSLContext sslContext;
        // TLS trust follows the IDE's certificate manager rather than a context created here.
        sslContext = CertificateManager.getInstance().getSslContext();
        // Each property is a comma-separated list split into an array; "a,b" yields two entries,
        // and whitespace around commas is kept.
        String[] supportedProtocols = IdeProperties.getProperty("ssl.protocals").split(",");
        // The https.keyExchangeAlgorithm value is passed in the cipher-suite position of the
        // factory constructor.
        String[] supportedCipherSuites = IdeProperties.getProperty("https.keyExchangeAlgorithm").split(",");

        // The factory carries the library's default hostname verifier.
        return new SSLConnectionSocketFactory(
                sslContext, supportedProtocols, supportedCipherSuites,
                SSLConnectionSocketFactory.getDefaultHostnameVerifier());
    }

    public CloseableHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * RequestConfig
     *
     * @param redirect permit redirect
     * @return config
     */
    public RequestConfig getRequestConfig(boolean redirect) {
        // Reads the IDE proxy settings at call time, so a change there applies to configs built
        // afterwards.
        final HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
        final RequestConfig.Builder builder = RequestConfig.custom();
        if (httpConfigurable.USE_HTTP_PROXY) {
            // Overwrites the shared proxy field as a side effect; the boolean overload later
            // reuses that value.
            proxy = new HttpHost(httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT);
            builder.setProxy(proxy);
        }
        // Circular redirects are allowed, while whether redirects are followed at all depends on
        // the redirect argument.
        return builder.setSocketTimeout(DEFAULT_TIMEOUT)
                .setConnectionRequestTimeout(DEFAULT_TIMEOUT)
                .setConnectTimeout(DEFAULT_TIMEOUT)
                .setCircularRedirectsAllowed(true)
                .setRedirectsEnabled(redirect).build();
    }

    /**
     * RequestConfig
     *
     * @param redirect permit redirect
     * @param proxyFlag whether to use the current proxy
     * @return config
     */
    public RequestConfig getRequestConfig(boolean redirect, boolean proxyFlag) {
        // Does not consult IDE settings; the proxy is whatever the field currently holds, from the
        // constructor or an earlier overload.
        final RequestConfig.Builder builder = RequestConfig.custom();
        // If proxyFlag is true but the field is still null, no proxy is set on the config.
        if (proxyFlag) {
            builder.setProxy(proxy);
        }
        return builder.setSocketTimeout(DEFAULT_TIMEOUT)
                .setConnectionRequestTimeout(DEFAULT_TIMEOUT)
                .setConnectTimeout(DEFAULT_TIMEOUT)
                .setCircularRedirectsAllowed(true)
                .setRedirectsEnabled(redirect).build();
    }

    /**
     * RequestConfig
     *
     * @param redirect permit redirect
     * @param requestUrl request url need match proxy domain
     * @return config
     */
    public RequestConfig getRequestConfig(boolean redirect, String requestUrl) {
        final HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
        final RequestConfig.Builder builder = RequestConfig.custom();
        // Asks the IDE whether its proxy applies to this URL, so hosts excluded in the proxy
        // settings go direct; a match also overwrites the shared proxy field.
        boolean matchFlag = httpConfigurable.isHttpProxyEnabledForUrl(requestUrl);
        if (matchFlag) {
            proxy = new HttpHost(httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT);
            builder.setProxy(proxy);
        }
        return builder.setSocketTimeout(DEFAULT_TIMEOUT)
                .setConnectionRequestTimeout(DEFAULT_TIMEOUT)
                .setConnectTimeout(DEFAULT_TIMEOUT)
                .setCircularRedirectsAllowed(true)
                .setRedirectsEnabled(redirect).build();
    }

    /**
     * GET request
     *
     * @param url API address
     * @param header http-header
     * @param param param
     * @param requestConfig request-config
     * @return resp
     */
    public Optional<CloseableHttpResponse> doGet(String url, Map<String, String> header,
                                                 Map<String, String> param, RequestConfig requestConfig) {
        // Starts from the identity-encoding defaults, so the request asks for an uncompressed
        // response.
        RequestBuilder requestBuilder = getRequestBuilder(url, requestConfig);

        // Caller headers are set after the defaults and replace any of the same name, such as
        // User-Agent.
        if (header != null) {
            Set<Map.Entry<String, String>> entries = header.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                requestBuilder.setHeader(entry.getKey(), entry.getValue());
            }
        }
        // For a GET, parameters are appended to the URI's query string; a null map adds none.
        if (param != null) {
            Set<Map.Entry<String, String>> entries = param.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                requestBuilder.addParameter(entry.getKey(), entry.getValue());
            }
        }
        try {
            // The caller owns the returned response and must close it.
            return Optional.ofNullable(httpClient.execute(requestBuilder.build()));
        } catch (IOException e) {
            LOG.info("do get request error.");
        }
        // I/O failures are logged at info level only and reported as an empty Optional, never as
        // an exception.
        return Optional.empty();
    }

    /**
     * GET request
     *
     * @param url API address
     * @param header http-header
     * @param requestConfig request-config
     * @return resp
     */
    public CloseableHttpResponse doGetEntity(String url, Map<String, String> header,
                                             RequestConfig requestConfig, HttpEntity httpEntity) throws IOException {
        // Unlike doGet, this asks for gzip or deflate encoding and lets IOException reach the
        // caller.
        RequestBuilder requestBuilder = RequestBuilder.get().setConfig(requestConfig)
                .addHeader(STRING_USER_AGENT, STRING_CHROME)
                .addHeader(STRING_ACCEPT, STRING_ZHCN)
                .addHeader("Accept-Encoding", "gzip, deflate")
                .setUri(url);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                requestBuilder.setHeader(entry.getKey(), entry.getValue());
            }
        }
        // A non-null entity is attached to the GET request; null sends none.
        if (httpEntity != null) {
            requestBuilder.setEntity(httpEntity);
        }
        // The caller must close the returned response.
        return httpClient.execute(requestBuilder.build());
    }

    /**
     * Used by doGet; fixes the method to GET and sets the default headers before the URI.
     */
    private RequestBuilder getRequestBuilder(String url, RequestConfig requestConfig) {
        return RequestBuilder.get().setConfig(requestConfig)
                .addHeader(STRING_USER_AGENT, STRING_CHROME)
                .addHeader(STRING_ACCEPT, STRING_ZHCN)
                .addHeader("Accept-Encoding", "identity")
                .setUri(url);
    }

    /**
     * POST请求
     *
     * @param url API address
     * @param header http-header
     * @param params param
     * @param requestConfig request-config
     * @return resp
     */
    public CloseableHttpResponse doPost(String url, Map<String, String> header, JSONObject params,
                                        RequestConfig requestConfig, String contentType) throws IOException {
        // params must be non-null; its JSON text is sent as a UTF-8 string entity.
        String paramsStr = params.toString();
        StringEntity entity = new StringEntity(paramsStr, STRING_UTF_8);
        // Without a contentType the entity keeps the text/plain type that StringEntity assigns.
        if (null != contentType) {
            entity.setContentType(contentType);
        }
        return doPostEntity(url, header, requestConfig, entity);
    }

    /**
     * POST请求
     *
     * @param url API address
     * @param header http-header
     * @param params param
     * @param requestConfig request-config
     * @return resp
     */
    public CloseableHttpResponse doPost(String url, Map<String, String> header, JSONArray params,
                                        RequestConfig requestConfig, String contentType) throws IOException {
        // Same path as the JSONObject variant, with a JSON array as the body.
        String paramsStr = params.toString();
        StringEntity entity = new StringEntity(paramsStr, STRING_UTF_8);
        if (null != contentType) {
            entity.setContentType(contentType);
        }
        return doPostEntity(url, header, requestConfig, entity);
    }

    /**
     * POST请求
     *
     * @param url API address
     * @param header http-header
     * @param param param
     * @param requestConfig request-config
     * @return resp
     */
    public CloseableHttpResponse doPost(String url, Map<String, String> header, Map<String, Object> param,
                                        RequestConfig requestConfig) throws IOException {
        // Sends param as a URL-encoded form; header handling matches doPostEntity.
        HttpPost httpPost = new HttpPost(url);
        httpPost.setConfig(requestConfig);
        // A null param map leaves the request without a body.
        setMethodParams(param, httpPost);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                httpPost.setHeader(entry.getKey(), entry.getValue());
            }
        }
        // The CSRF token and the fixed User-Agent and accept-language are set after caller
        // headers, so they overwrite caller values with the same names.
        if (csrfToken != null) {
            httpPost.setHeader(STRING_X_CSRF_TOKEN, csrfToken);
        }
        httpPost.setHeader(STRING_USER_AGENT, STRING_CHROME);
        httpPost.setHeader(STRING_ACCEPT, STRING_ZHCN);
        return httpClient.execute(httpPost);
    }

    /**
     * Each value becomes text through String.valueOf, so null turns into "null" and 5 into "5";
     * the pairs are then encoded as UTF-8 form data.
     */
    private void setMethodParams(Map<String, Object> param,
                                 HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase) throws UnsupportedEncodingException {
        if (param != null) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                nameValuePairs.add(
                        new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
            }
            // Example: {a=1, b=x y} gives a body such as a=1&b=x+y, with pair order following the
            // map's iteration.
            httpEntityEnclosingRequestBase.setEntity(new UrlEncodedFormEntity(nameValuePairs, STRING_UTF_8));
        }
    }

    /**
     * Common path for the entity-based POST helpers; the caller must close the returned response.
     */
    public CloseableHttpResponse doPostEntity(String url, Map<String, String> header, RequestConfig requestConfig,
                                              HttpEntity httpEntity) throws IOException {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setConfig(requestConfig);
        // A null entity sends a POST without a body.
        httpPost.setEntity(httpEntity);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                httpPost.setHeader(entry.getKey(), entry.getValue());
            }
        }
        if (csrfToken != null) {
            httpPost.setHeader(STRING_X_CSRF_TOKEN, csrfToken);
        }
        // Fixed headers are set last, replacing any caller-supplied User-Agent or accept-language.
        httpPost.setHeader(STRING_USER_AGENT, STRING_CHROME);
        httpPost.setHeader(STRING_ACCEPT, STRING_ZHCN);
        return httpClient.execute(httpPost);
    }

    /**
     * get http response string
     *
     * @param response response
     * @return string
     */
    public String getString(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        // Starts empty so a read failure yields "" rather than null; callers cannot tell an empty
        // body from a failed read.
        String context = "";
        try {
            // Reads the whole body as UTF-8 regardless of the charset the response declares.
            try (InputStream in = entity.getContent()) {
                context = IOUtils.toString(in, STRING_UTF_8);
                // Consuming the entity releases the underlying connection for reuse.
                EntityUtils.consume(entity);
            }
        } catch (IOException e) {
            // Logged as an error without the exception itself.
            LOG.error("get response content error");
        }
        return context;
    }

    /**
     * PUT请求
     *
     * @param url API address
     * @param header http-header
     * @param json param
     * @param requestConfig request-config
     * @return resp
     */
    public CloseableHttpResponse doPut(String url, Map<String, String> header, String json, RequestConfig requestConfig)
            throws IOException {
        // The caller must close the returned response.
        HttpPut httpPut = new HttpPut(url);
        httpPut.setConfig(requestConfig);
        // The JSON entity's own type is also application/json; caller headers set afterwards can
        // replace this Content-Type.
        httpPut.addHeader("Content-Type", "application/json; charset=utf-8");
        StringEntity stringEntity = new StringEntity(json, ContentType.APPLICATION_JSON);
        httpPut.setEntity(stringEntity);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                httpPut.setHeader(entry.getKey(), entry.getValue());
            }
        }
        if (csrfToken != null) {
            httpPut.setHeader(STRING_X_CSRF_TOKEN, csrfToken);
        }
        // As in the POST helpers, these fixed headers overwrite caller values of the same name.
        httpPut.setHeader(STRING_USER_AGENT, STRING_CHROME);
        httpPut.setHeader(STRING_ACCEPT, STRING_ZHCN);
        return httpClient.execute(httpPut);
    }

}
