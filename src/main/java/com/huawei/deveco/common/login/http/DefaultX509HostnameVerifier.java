package com.huawei.deveco.common.login.http;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Checks that the server certificate names the host asked for, by the rules of the Apache client.
 */
public class DefaultX509HostnameVerifier implements HostnameVerifier {
    private final HostnameVerifier verifier = new DefaultHostnameVerifier();

    @Override
    public boolean verify(String host, SSLSession session) {
        return verifier.verify(host, session);
    }
}
