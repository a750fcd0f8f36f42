package com.huawei.ide.trace.conf;

import java.util.Objects;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * The IDE's proxy as the telemetry uploads last applied it. Null host means no proxy.
 */
public final class PublicProxy {
    private static final PublicProxy INSTANCE = new PublicProxy();

    private HttpHost httpHost;

    private UsernamePasswordCredentials usernamePasswordCredentials;

    private PublicProxy() {
    }

    public static PublicProxy getInstance() {
        return INSTANCE;
    }

    public synchronized HttpHost getHttpHost() {
        return httpHost;
    }

    public synchronized UsernamePasswordCredentials getUsernamePasswordCredentials() {
        return usernamePasswordCredentials;
    }

    public synchronized void setPublicProxy(HttpHost host, UsernamePasswordCredentials credentials) {
        httpHost = host;
        usernamePasswordCredentials = credentials;
    }

    public synchronized boolean isHttpHostChanged(HttpHost host) {
        return !Objects.equals(httpHost, host);
    }

    /**
     * Compares user name and password, since the credentials' own equals looks at the user alone.
     */
    public synchronized boolean isCredentialsChanged(UsernamePasswordCredentials credentials) {
        if (usernamePasswordCredentials == null || credentials == null) {
            return usernamePasswordCredentials != credentials;
        }
        return !Objects.equals(usernamePasswordCredentials.getUserName(), credentials.getUserName())
            || !Objects.equals(usernamePasswordCredentials.getPassword(), credentials.getPassword());
    }
}
