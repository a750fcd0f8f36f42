/*
 * Supplies SSL contexts for HTTP clients in two ways. A shared context is built once in the static
 * initializer from the default JVM trust store and returned by getSslcontext. Per-call contexts
 * come from custom and trust the certificates of a caller-supplied key store. FOUR is read from
 * HQProperties when this class initializes.
 */
package com.huawei.ide.trace.http;

import com.huawei.ide.trace.conf.HQProperties;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;

import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.SSLContexts;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetSslContext {

    public static final String FOUR = HQProperties.getProperty("certificateComponentFour");
    public static final String TRACE_FOUR = "65471ef6114e7cc8ff0fae51b489d2cd10aa92d61743873d10bb64c321456ce96a40bc9fbb1b3242ac5bc61b7b97be852f0a26ed07bd2aa7fcead13659beae8dc57ee634eb33c8f5d03b7b2b4989c14a82f5e65c1a38a78d218fdf93a1bf98a64e6950430f1a8f73e4717ec0c634d9d2789bb08d24dd137cef5d970266dc9d9e";
    private static final Logger LOG = LoggerFactory.getLogger(GetSslContext.class);
    /**
     * Stays null if building failed, and getSslcontext then returns null.
     */
    private static SSLContext sslcontext;

    static {
        try {
            // default JVM trust store, no custom trust strategy
            sslcontext = new SSLContextBuilder().loadTrustMaterial((KeyStore) null, null)
                .build();
        } catch (NoSuchAlgorithmException e) {
            LOG.error("No Such Algorithm!");
        } catch (KeyManagementException e) {
            LOG.error("Key Management Error!");
        } catch (KeyStoreException e) {
            LOG.error("KeyStore Error!");
        }
    }

    public static SSLContext custom(InputStream keyStorePath, String keyStorepass) {
        SSLContext sc = null;
        KeyStore trustStore = null;
        // The try-with-resources closes the caller's stream, so this call consumes and closes it
        // whether or not loading succeeds.
        try (InputStream instream = keyStorePath) {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // keyStorepass must be non-null. A wrong password or an unreadable stream is caught,
            // and the method then returns null.
            trustStore.load(instream, keyStorepass.toCharArray());
            sc = SSLContexts.custom().loadTrustMaterial(trustStore, null).build();
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException
            | KeyManagementException e) {
            LOG.error("SSLContexts read error!");
        }
        return sc;
    }

    /**
     * This instance method reads static state, so every GetSslContext instance returns the same
     * shared context.
     */
    public SSLContext getSslcontext() {
        return sslcontext;
    }
}
