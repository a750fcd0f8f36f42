/*
 * Builds and holds the single Apache HttpClient that CommonNetClient sends every request through;
 * it is created on the first getInstance call. The client pools connections, applies 10-second
 * connect and socket timeouts, routes through the JVM's default ProxySelector, and trusts only the
 * certificates in a bundled classpath key store. TLS is limited to TLSv1.2 plus TLSv1.3 where the
 * JVM supports it, and to the allow-listed cipher suites the JVM also supports. Both socket
 * factories honour a SOCKS address placed in the request context, which is how per-request SOCKS
 * proxies reach the socket layer.
 */
package com.huawei.deveco.common.grs.net;

import com.huawei.deveco.sdkmanager.common.net.TrustStoreMaterial;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Http client
 */
class GrsHttpClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(GrsHttpClient.class);
    /**
     * Versions added when the JVM reports support for them.
     */
    private static final String[] VALID_PROTOCOLS = {"TLSv1.2", "TLSv1.3"};
    /**
     * Always enabled, and the entire result if the JVM's default SSL context can't be obtained.
     */
    private static final String[] DEFAULT_PROTOCOLS = {"TLSv1.2"};
    /**
     * Allow list of AEAD suites; the enabled set is this list intersected with the JVM's supported
     * suites.
     */
    private static final List<String> SECURITY_SUITS =
            Arrays.asList(
                    "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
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
     * Set once in the constructor and shared by every caller.
     */
    private CloseableHttpClient httpclient;

    /**
     * Singleton HttpClient instance
     */
    private static class GrsHttpClientHolder {
        /**
         * Singleton instance
         */
        public static final GrsHttpClient INSTANCE = new GrsHttpClient();
    }

    /**
     * Gets singleton instance of GrsHttpClient
     *
     * @return GrsHttpClient instance
     */
    public static GrsHttpClient getInstance() {
        // Holder idiom: the JVM initialises the holder class, and so builds the client, on the
        // first call and only once across threads. If building throws, that first call fails with
        // ExceptionInInitializerError and later calls fail with NoClassDefFoundError.
        return GrsHttpClientHolder.INSTANCE;
    }

    private GrsHttpClient() {
        initHttpClient();
    }

    /**
     * Gets the underlying http client
     *
     * @return Http client
     */
    public CloseableHttpClient getClient() {
        return httpclient;
    }

    private void initHttpClient() {
        // Both factories override createSocket so that a SOCKS address in the context applies to
        // plain and TLS connections alike; the TLS factory layers its handshake over whatever
        // socket this returns.
        final Registry<ConnectionSocketFactory> socketFactoryRegistry =
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", new PlainConnectionSocketFactory() {
                            @Override
                            public Socket createSocket(HttpContext context) {
                                return createProxySocket(context);
                            }
                        })
                        .register("https", new SSLConnectionSocketFactory(
                                loadContext(),
                                getValidProtocols(),
                                getSupportedSecuritySuits(),
                                SSLConnectionSocketFactory.getDefaultHostnameVerifier()) {
                            @Override
                            public Socket createSocket(HttpContext context) {
                                return createProxySocket(context);
                            }
                        })
                        .build();

        final PoolingHttpClientConnectionManager connectionManager =
                new PoolingHttpClientConnectionManager(socketFactoryRegistry);
        // At most 20 pooled connections in total across all routes.
        connectionManager.setMaxTotal(20);
        connectionManager.setDefaultMaxPerRoute(100);

        final RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(10_000)
                .setSocketTimeout(10_000)
                .build();
        this.httpclient = HttpClients
                .custom()
                .setConnectionManager(connectionManager)
                .setDefaultRequestConfig(requestConfig)
                .setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()))
                .build();
    }

    /**
     * A request that carries a SOCKS proxy under "socks.address" connects through it.
     */
    private static Socket createProxySocket(HttpContext context) {
        // A null context, or an attribute that is missing or isn't an InetSocketAddress, yields an
        // ordinary unconnected socket.
        Object address = context == null ? null : context.getAttribute("socks.address");
        return address instanceof InetSocketAddress
                ? new Socket(new Proxy(Proxy.Type.SOCKS, (InetSocketAddress) address)) : new Socket();
    }

    /**
     * Keeps the JVM's ordering of suites, not the allow list's, and returns an empty array if none
     * match. Failing to get the default context aborts construction of the client.
     */
    private String[] getSupportedSecuritySuits() {
        final List<String> supportedSecuritySuits = new ArrayList<>();

        try {
            final String[] supportedCipherSuites = SSLContext
                    .getDefault()
                    .getSupportedSSLParameters()
                    .getCipherSuites();
            for (String suit : supportedCipherSuites) {
                if (SECURITY_SUITS.contains(suit)) {
                    supportedSecuritySuits.add(suit);
                }
            }

        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }

        return supportedSecuritySuits.toArray(new String[0]);
    }

    private SSLContext loadContext() {
        // Trusts only the certificates in the bundled x.store resource, not the JVM's default
        // trust store. If the resource is absent, the stream is null and KeyStore.load creates an
        // empty store, so no server certificate would verify.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("x.store")) {
            final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // The password comes from TrustStoreMaterial; a wrong one makes the load fail with an
            // IOException.
            trustStore.load(in, new TrustStoreMaterial().loadKey());
            return SSLContexts.custom().loadTrustMaterial(trustStore, null).build();

        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | CertificateException
                | KeyManagementException | IllegalStateException e) {
            LOGGER.error("Load sslContext error:{}", e.getMessage());
            // Any load failure stops construction of the singleton.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts from TLSv1.2 unconditionally and adds each allow-listed version the JVM reports.
     * Example: a JVM listing TLSv1, TLSv1.2 and TLSv1.3 yields {TLSv1.2, TLSv1.3}; the array's
     * order follows the HashSet, not the lists.
     */
    private String[] getValidProtocols() {
        try {
            final Set<String> supportSslVersions = new HashSet<>(Arrays.asList(
                    SSLContext.getDefault().getSupportedSSLParameters().getProtocols()));
            final Set<String> selectedSslVersion = new HashSet<>(Arrays.asList(DEFAULT_PROTOCOLS));
            for (String validSslVersion : VALID_PROTOCOLS) {
                if (supportSslVersions.contains(validSslVersion)) {
                    selectedSslVersion.add(validSslVersion);
                }
            }

            return selectedSslVersion.toArray(new String[0]);
        } catch (NoSuchAlgorithmException e) {
            // Returns the shared constant array itself.
            return DEFAULT_PROTOCOLS;
        }
    }
}
