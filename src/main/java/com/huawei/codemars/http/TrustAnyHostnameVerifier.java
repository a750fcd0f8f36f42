package com.huawei.codemars.http;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Verify method that checks the host against the names in the server certificate.
 *
 */
public class TrustAnyHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {

        return new DefaultHostnameVerifier().verify(hostname, session);
    }
}
